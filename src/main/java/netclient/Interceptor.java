package netclient;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

/**
 * An interceptor of the IM network layer: it sees each request on its way out and may change it
 * (e.g. add the token) before handing it on with {@link Chain#proceed}.
 */
public interface Interceptor {
    ApiResponse intercept(Chain chain);

    interface Chain {
        ApiRequest request();

        ApiResponse proceed(ApiRequest request);
    }
}
