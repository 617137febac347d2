/*
 * Turns an API request and its post body into the JSON envelope the IM server expects: the request
 * id, a client block built by ClientInfo from the ParamsBuilder given at construction, and the
 * body data, plus page and option only when they are non-null.
 */
package cn.gardero.im.common.network;

import androidx.annotation.NonNull;

import apiclient.ApiRequest;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.netadapter.impl.factory.PostBodyFactory;
import cn.gardero.netadapter.protocal.post.PostBody;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Request Entity Creator
 */
public class IMPostBodyFactory extends PostBodyFactory {
    private static final String TAG = "IMPostBodyFactory";


    private ParamsBuilder builder;

    IMPostBodyFactory(@NonNull ParamsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public JSONObject buildPost(ApiRequest request, PostBody body) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("id", request.getRequestId());
            requestObject.put("client", buildClient(request));
            requestObject.put("data", body.getData());
            if (body.getPage() != null) {
                requestObject.put("page", body.getPage());
            }
            if(body.getOption() != null){
                requestObject.put("option", body.getOption());
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the object is still returned with whatever fields
            // were added before the failure.
            IMLog.e(TAG, e);
        }
        return requestObject;
    }


    @Override
    protected JSONObject buildClient(ApiRequest request) {
        return ClientInfo.buildClientInfo(request.getBody().getClientEx(), builder);
    }
}
