package cn.gardero.netadapter.impl.factory;

import apiclient.ApiRequest;
import cn.gardero.netadapter.protocal.post.PostBody;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds a request's body with the registered body factory; without one the body is the plain
 * envelope {"id":..., "data":{...}}.
 */
public final class WorkObjectFactory {
    private static final WorkObjectFactory INSTANCE = new WorkObjectFactory();

    private WorkObjectFactory() {
    }

    public static WorkObjectFactory getInstance() {
        return INSTANCE;
    }

    public JSONObject buildPost(ApiRequest request, PostBody body) {
        PostBodyFactory factory = PostBodyFactoryManager.getInstance().getDefaultFactory();
        if (factory != null) {
            return factory.buildPost(request, body);
        }
        JSONObject json = new JSONObject();
        json.put("id", request.getRequestId());
        json.put("data", body.getData());
        return json;
    }
}
