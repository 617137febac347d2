/*
 * Uploads log strings for one alias as a "logs" array to a log-service API. The API is picked from
 * the alias and the offline or real-time type. Strings that look like JSON objects get an
 * ac_report_time field added before sending. The outcome goes to the optional listener.
 */
package cn.gardero.im.common.stat;

import android.text.TextUtils;

import apicall.ApiCaller;
import apicall.ApiCallback;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;

import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import apiclient.ApiRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BizLogReport implements IAcLogReport {
    public static final String TAG = "BizLogReport";

    /**
     * 日志上报接口：业务日志
     */
    public static final String API_BIZ_OFFLINE = "cs/app/log.addOffTimeLog";
    public static final String API_BIZ_REAL_TIME = "cs/app/log.addRealTimeLog";
    /**
     * 日志上报接口：技术日志
     */
    public static final String API_TECH_OFFLINE = "cs/app/log.addTechOffTimeLog";
    public static final String API_TECH_REAL_TIME = "cs/app/log.addTechRealTimeLog";

    private final String mApiName;
    private final String mAlias;
    private final String mApiType;

    /**
     * Without an explicit type, the offline API is used.
     */
    BizLogReport(String alias) {
        this(alias, "offline");
    }

    BizLogReport(String alias, String apiType) {
        mAlias = alias;
        mApiType = apiType;
        mApiName = buildApiName(alias, apiType);
    }

    /**
     * 根据别名和API 类型选择日志上传接口
     *
     * @param alias    别名
     * @param API_TYPE 离线日志，还是实时日志
     * @return api path
     */
    private String buildApiName(String alias, String API_TYPE) {
        // Only the alias "tech" selects technical logs, and anything else selects business logs.
        // Only the exact type "real_time" selects a real-time API. For example, ("tech",
        // "offline") gives API_TECH_OFFLINE and (null, "real_time") gives API_BIZ_REAL_TIME.
        if ("tech".equals(alias)) {
            return "real_time".equals(API_TYPE) ? API_TECH_REAL_TIME : API_TECH_OFFLINE;
        }
        return "real_time".equals(API_TYPE) ? API_BIZ_REAL_TIME : API_BIZ_OFFLINE;
    }

    @Override
    public void upload(String requestItem, IAcLogReportListener iAcLogReportListener) {
        // Wraps the single item so that both overloads share one request path.
        List<String> list = new ArrayList<>();
        list.add(requestItem);
        upload(list, iAcLogReportListener);
    }

    @Override
    public void upload(Collection<String> requestItems, final IAcLogReportListener iAcLogReportListener) {
        final JSONArray logs = new JSONArray();
        for (String requestItem : requestItems) {
            try {
                // The closing brace is removed and the field appended inside the object. For
                // example, {"a":1} becomes {"a":1,"ac_report_time":"1700"}. The ":" check keeps
                // "{}" unchanged, which would otherwise turn into "{,...}". Null, empty and
                // non-object items are sent as they are.
                if (!TextUtils.isEmpty(requestItem) && requestItem.startsWith("{") && requestItem.contains(":") && requestItem.endsWith("}")) {
                    requestItem = new StringBuilder(requestItem)
                            .deleteCharAt(requestItem.length() - 1)
                            // 追加上传时间
                            .append(String.format(",\"%s\":\"%s\"}", "ac_report_time", System.currentTimeMillis()))
                            .toString();
                }
            } catch (Throwable throwable) {
                // The item is reassigned only after the builder finishes, so on an error the
                // original string is still added.
                IMLog.e("IM_SDK", throwable);
            }
            logs.add(requestItem);
        }

        IMLog.d("IM_SDK", "BizLogReport %s start upload, size=%s", buildLogTag(), logs.size());
        // The host comes from NetworkComponent's log service, and the request is sent once with a
        // single retry.
        ApiRequest apiRequest = ApiRequest
                .create()
                .setHostFrom(NetworkComponent.getInstance().getLogService())
                .setApiName(mApiName);
        apiRequest.putArray("logs", logs);
        apiRequest.setRetryTimes(1);
        apiRequest.setProtocolVersion(0);
        // The listener may be null, and each callback checks it. On failure, only the error
        // message is passed on, wrapped in an Exception.
        ApiCaller.getInstance().sendRequest(apiRequest, new ApiCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                IMLog.d("IM_SDK", "BizLogReport %s onFailure %s, %s", buildLogTag(), errorCode, errorMessage);
                if (iAcLogReportListener != null) {
                    iAcLogReportListener.onUploadFailed(new Exception(errorMessage));
                }
            }

            @Override
            public void onSuccess(String data) {
                IMLog.d("IM_SDK", "BizLogReport %s onSuccess: %s", buildLogTag(), data);
                if (iAcLogReportListener != null) {
                    iAcLogReportListener.onUploadSuccess();
                }
            }
        });
    }

    /**
     * Combines alias and type for log lines, for example "tech_real_time".
     */
    String buildLogTag() {
        return String.format("%s_%s", mAlias, mApiType);
    }
}
