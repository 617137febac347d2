// Stand-in for the mtop SDK's request object: one API call (name, version, JSON data, headers).
package mtopsdk.mtop.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class MtopRequest {
    private String apiName;
    private String version;
    /** The call's parameters as a JSON object text. */
    private String data = "{}";
    private boolean needLogin;
    private boolean useWua;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public MtopRequest() {
    }

    public MtopRequest(String apiName, String version, String data) {
        this.apiName = apiName;
        this.version = version;
        setData(data);
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = (data == null || data.isEmpty()) ? "{}" : data;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    /** Request-specific headers; they win over the instance headers set through MtopSetting. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public MtopRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String getKey() {
        return apiName + "$" + version;
    }

    @Override
    public String toString() {
        return "MtopRequest{api=" + apiName + ", v=" + version + ", data=" + data + "}";
    }
}
