/*
 * Builds one API call by collecting parameters in a PostBody and letting the mode flag decide how
 * the URL is formed and how structured values are stored. It then hands itself and the body to
 * WorkObjectFactory to produce the JSON post text. Callers chain the setters and put methods, then
 * read getUrl and buildPostBody when sending. In mode 1, apiName is used as the whole URL and
 * structured values are stored as JSON strings; in any other mode, apiName is appended to the host
 * and structures are stored as they are.
 */
package apiclient;

import android.text.TextUtils;

import cn.gardero.netadapter.impl.factory.WorkObjectFactory;
import cn.gardero.netadapter.protocal.post.PostBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hostconfig.ServerHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ApiRequest {

    private static final String TAG_VERSION = "1.0";
    private String apiName;
    private String version = TAG_VERSION;
    private final PostBody body = new PostBody();
    /**
     * Stays -1 until setMode is called, and it is checked at each put call, so setMode must come
     * before putArray, putObject or putList for mode 1 string encoding to take effect.
     */
    private int mode = -1;
    private long timeoutMillis;
    private boolean needSign;
    private boolean needLogin;
    private String host;
    private String customUrl;
    private final RetryCounter retryCounter = new RetryCounter(0);
    private int retryTimes = 0; // 重试次数
    private int protocolVersion = 1; // 网络协议版本号
    /**
     * A fresh random UUID for each instance, fixed for the object's life.
     */
    private final String requestId = UUID.randomUUID().toString();

    public String getRequestId() {
        return requestId;
    }

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public ApiRequest(String apiName) {
        this.apiName = apiName;
    }

    public ApiRequest() {
    }

    public int getRetryCount() {
        return retryCounter.getCount();
    }

    public static ApiRequest create() {
        return new ApiRequest();
    }


    public ApiRequest setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public String getUrl() {
        //pre-setting
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }
        if (mode == 1) {
            return apiName;
        }
        String url = host;
        if (!TextUtils.isEmpty(apiName) && apiName.startsWith("/")) {
            url = String.format("%s%s?df=adat&cver=%s&os=android", url, apiName, "1.0.3.14");
        } else {
            url = String.format("%s/%s?df=adat&cver=%s&os=android", url, apiName, "1.0.3.14");
        }
        return url;
    }

    public ApiRequest putString(String key, String value) {
        body.put(key, value);
        return this;
    }

    public ApiRequest putInteger(String key, Integer value) {
        body.put(key, value);
        return this;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public ApiRequest setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    /**
     * In mode 1 the array is serialized with fastjson and stored through putString; otherwise the
     * JSONArray itself goes into the body. putObject and putList follow the same rule.
     */
    public ApiRequest putArray(String key, JSONArray array) {
        if (mode == 1) {
            String arrayStr = JSON.toJSONString(array);
            return putString(key, arrayStr);
        } else {
            body.put(key, array);
            return this;
        }
    }

    public ApiRequest putObject(String key, JSONObject object) {
        if (this.mode == 1) {
            String objectString = JSON.toJSONString(object);
            return putString(key, objectString);
        } else {
            body.put(key, object);
            return this;
        }
    }

    public ApiRequest putList(String key, List list) {
        if (mode == 1) {
            String listString = JSON.toJSONString(list);
            return putString(key, listString);
        } else {
            body.put(key, list);
            return this;
        }
    }

    public ApiRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ApiRequest setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public ApiRequest setHostFrom(ServerHost environment) {
        host = environment.getHost();
        return this;
    }

    /**
     * Delegates to the shared WorkObjectFactory instance, which gets both this request and its
     * body and returns an object whose toJSONString is the post text.
     */
    public String buildPostBody() {
        return WorkObjectFactory.getInstance().buildPost(this, this.body).toJSONString();
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }


    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }


    public PostBody getBody() {
        return body;
    }

    /**
     * The hash combines host, apiName, version and body through ArrayList.hashCode, so adding body
     * entries or changing those fields changes the hash of an object already held in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        List set = new ArrayList();
        set.add(host);
        set.add(apiName);
        set.add(version);
        set.add(body);
        return set.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getApiName() {
        return apiName;
    }
}
