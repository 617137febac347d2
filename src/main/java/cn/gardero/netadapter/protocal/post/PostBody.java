package cn.gardero.netadapter.protocal.post;

import com.alibaba.fastjson.JSONObject;

/**
 * The parts of an IM HTTP request body: the business "data" object, optional paging and option
 * objects, and extra client fields merged into the envelope's "client" object.
 */
public class PostBody {
    private final JSONObject data = new JSONObject();
    private JSONObject page;
    private JSONObject option;
    private final JSONObject clientEx = new JSONObject();

    public PostBody put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getPage() {
        return page;
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }

    public JSONObject getOption() {
        return option;
    }

    public void setOption(JSONObject option) {
        this.option = option;
    }

    public JSONObject getClientEx() {
        return clientEx;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PostBody && data.equals(((PostBody) obj).data);
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
