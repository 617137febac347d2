/*
 * Adds the current user's access token to requests whose host is the IM_PASS or IM_BIZ_SERVICE
 * host, skipping the token fetch call itself. Every request, changed or not, is then passed on
 * down the chain.
 */
package cn.gardero.im.common.network;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

import netclient.Interceptor;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;

public class TokenInterceptor implements Interceptor {
    @Override
    public ApiResponse intercept(Chain chain) {
        // The host getters called after this also start NetworkComponent setup if it has not run
        // yet.
        ApiRequest request = chain.request();
        // 只拦截IM请求
        if (request.getHost().equals(NetworkComponent.getInstance().getImPass().getHost()) ||
                request.getHost().equals(NetworkComponent.getInstance().getImBizService().getHost())) {
            IMLog.v("TokenManager", "intercept() called " + request.getApiName());

            // 申请token的请求不用处理
            if (!isTokenRequest(request)) {
                IToken token = TokenManager.getInstance().syncFetchToken(AccountManager.getInstance().getCurUid());
                // When no token comes back, the request is sent without one.
                if (token != null) {
                    request.putString("token", token.getAccessToken());
                    IMLog.v("TokenManager", "request put token called");
                }
            }
        }

        return chain.proceed(request);
    }

    private boolean isTokenRequest(ApiRequest request) {
        // Matched by URL substring, so a null request or a null URL counts as not a token request.
        return null != request && null != request.getUrl() && request.getUrl().contains("cs/app/token.fetch");
    }
}
