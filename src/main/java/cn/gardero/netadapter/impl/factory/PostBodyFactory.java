package cn.gardero.netadapter.impl.factory;

import apiclient.ApiRequest;
import cn.gardero.netadapter.protocal.post.PostBody;

import com.alibaba.fastjson.JSONObject;

/** Builds the JSON envelope sent as the body of a request. */
public abstract class PostBodyFactory {
    public abstract JSONObject buildPost(ApiRequest request, PostBody body);

    protected abstract JSONObject buildClient(ApiRequest request);
}
