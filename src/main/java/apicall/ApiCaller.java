package apicall;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

import netclient.NetworkManager;

/**
 * Sends IM HTTP requests through the IM network (key 5: its interceptors and executor, see
 * NetworkComponent). The callback runs on the network thread: onSuccess with the answer's "data"
 * as JSON text, or onFailure with the error's full code and message.
 */
public final class ApiCaller {
    public static final int IM_NETWORK_KEY = 5;

    private static final ApiCaller INSTANCE = new ApiCaller();

    private ApiCaller() {
    }

    public static ApiCaller getInstance() {
        return INSTANCE;
    }

    public void sendRequest(ApiRequest request, final ApiCallback<String> callback) {
        NetworkManager.getInstance().enqueue(IM_NETWORK_KEY, request, new NetworkManager.Callback() {
            @Override
            public void onResponse(ApiRequest req, ApiResponse response) {
                if (callback == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response.getData() == null ? null : response.getData().toJSONString());
                } else {
                    ApiResponse.ApiError error = response == null ? null : response.getError();
                    callback.onFailure(error == null ? "UNKNOWN" : error.getFullCode(),
                            error == null ? null : error.getMessage());
                }
            }
        });
    }
}
