/*
 * Sends batches of client log lines to a remote logging endpoint and reports the outcome through
 * an optional callback. The constructor records the environment, picks a host for its type and
 * registers itself as the instance that getInstance returns. getInstance therefore returns null
 * until one is built, and afterwards the most recently built one. log wraps the lines in a
 * versioned JSON envelope with a fresh request id and enqueues it on the API from
 * LogInterfaceManager, returning at once.
 */
package cn.selberix.ieu.member.stat.repository;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.service.LogInterfaceManager;
import cn.selberix.ieu.member.stat.service.MemberLogRemoteApi;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Response;

import java.util.List;
import java.util.UUID;

public class MemberStatRemoteRepository {

    private static final String PROD_HOST = "https://member.example";

    private static final String PRE_HOST = "https://pre-member.example";

    private static final String DAILY_HOST = "http://daily-member.example";

    private static MemberStatRemoteRepository INSTANCE;

    private final Env env;

    /**
     * Defaults to the production host; the constructor replaces it only for DAILY and PRE
     * environments.
     */
    private String host = PROD_HOST;

    public MemberStatRemoteRepository(Env env) {
        this.env = env;
        switch (env.envType) {
            case DAILY:
                host = DAILY_HOST;
                break;
            case PRE:
                host = PRE_HOST;
                break;
            default:
                break;
        }
        INSTANCE = this;
    }

    /**
     * Asynchronous, so the outcome arrives later on the enqueued callback. callback may be null.
     * Success means a non-null response whose isSuccess is true; anything else becomes onError.
     */
    public void log(List<String> logs, BooleanCallback callback) {
        JSONObject root = new JSONObject();
        MtopIeuMemberClientLogRequest clientLogRequestDTO = new MtopIeuMemberClientLogRequest();
        // Captured by the response handler so that a failed response can be matched to this
        // request in the debug log.
        final String requestId = UUID.randomUUID().toString();
        final MemberLogRemoteApi api = LogInterfaceManager.getMemberRemoteApi();
        {
            root.put("version", "1.0");
            root.put("requestId", requestId);
            JSONObject data = new JSONObject();
            data.put("logs", logs);
            root.put("data", data);
        }
        clientLogRequestDTO.setClientLogRequestDTO(root.toJSONString());

        api.log(clientLogRequestDTO)
                .enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
                    @Override
                    public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable t) {
                        MLog.d("M-Sdk", "log report Error----" + t.toString());
                        if (callback != null) {
                            // Transport failure uses the fixed code unknow_error; the throwable's
                            // message may be null.
                            callback.onError("unknow_error", t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<MtopIeuMemberClientLogResponse> call,
                            Response<MtopIeuMemberClientLogResponse> response) {

                        if (response != null && response.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            MLog.d("M-Sdk",
                                    "log report requestId = " + requestId + ", onResponse() fail called with: code = "
                                            + (response != null ? response.code() : null)
                                            + ", errorCode = " + (response != null ? response.errorCode() : null)
                                            + ", msg = " + (response != null ? response.msg() : null));

                            if (callback != null) {
                                // With a null response, string concatenation turns the message
                                // into the literal text "null".
                                callback.onError("network_error", "" + (response != null ? response.msg() : null));
                            }
                        }
                    }
                });
    }

    public static MemberStatRemoteRepository getInstance() {
        return INSTANCE;
    }
}
