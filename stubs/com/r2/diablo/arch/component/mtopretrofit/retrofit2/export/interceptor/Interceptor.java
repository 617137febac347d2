// Stand-in for the mtop retrofit client's request interceptor (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sees every call of the mtop instance it is registered on (MtopInterceptors.addInterceptor),
 * in registration order, before the request goes out.
 */
public interface Interceptor {

    /** Blocking calls: return chain.proceed(chain.request()) (or a changed request / own answer). */
    MtopResponse intercept(Chain chain);

    /** Asynchronous calls: call chain.enqueue(chain.request(), listener) to let the call go on. */
    void interceptWithCallback(Chain chain, IRemoteBaseListener listener);

    interface Chain {
        MtopRequest request();

        MtopResponse proceed(MtopRequest request);

        void enqueue(MtopRequest request, IRemoteBaseListener listener);
    }
}
