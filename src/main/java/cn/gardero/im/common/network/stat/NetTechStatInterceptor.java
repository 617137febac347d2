/*
 * Times each request around chain.proceed and, unless the request's host matches the log service's
 * host, writes a debug line and commits a "tech" record. The record holds the api name, the
 * success flag, the error code, the HTTP status and the duration. The response is passed back
 * unchanged, even when it is null.
 */
package cn.gardero.im.common.network.stat;

import android.os.SystemClock;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.common.stat.BizLogItem;

import netclient.Interceptor;

/**
 * Records each IM request's outcome and duration as a "tech" log item ("im_net_request"). Requests
 * to the log service itself are not recorded, so uploading logs does not make more logs.
 */
public class NetTechStatInterceptor implements Interceptor {
    private static final String TAG = "NetTechStat";

    @Override
    public ApiResponse intercept(Chain chain) {
        ApiRequest request = chain.request();
        // uptimeMillis is monotonic, so a wall-clock change does not skew the duration. The
        // duration also covers the work done further down the chain.
        long start = SystemClock.uptimeMillis();
        ApiResponse response = chain.proceed(request);
        long duration = SystemClock.uptimeMillis() - start;
        String logHost = NetworkComponent.getInstance().getLogService().getHost();
        // A request with a null host is skipped, as is one whose host equals the log host. A null
        // response is recorded as success=false with no code or http field, because BizLogItem.put
        // drops null values.
        if (request.getHost() != null && !request.getHost().equals(logHost)) {
            ApiResponse.ApiError error = response == null ? null : response.getError();
            IMLog.d(TAG, "%s success=%s duration=%s", request.getApiName(),
                    response != null && response.isSuccess(), duration);
            BizLogItem.create("im_net_request", "tech")
                    .put("api", request.getApiName())
                    .put("success", String.valueOf(response != null && response.isSuccess()))
                    .put("code", error == null ? null : error.getFullCode())
                    .put("http", response == null ? null : String.valueOf(response.getHttpStatus()))
                    .put("duration", String.valueOf(duration))
                    .commit();
        }
        return response;
    }
}
