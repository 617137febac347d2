package response;

/**
 * The answer of one mtop API call, as the app's service interfaces return it
 * (ApiResponse&lt;DiabloDataResult&lt;X&gt;&gt;, ApiResponse&lt;String&gt;, ...).
 *
 * <p>{@code success} is true only when the gateway's ret code is "SUCCESS"; then {@code data}
 * holds the reply's "data" member decoded to T. Otherwise {@code code} / {@code retCode} carry the
 * ret code (or a local code such as ANDROID_SYS_NETWORK_ERROR) and {@code message} the ret message;
 * {@code data} may still hold an error payload. {@code statusCode} is the HTTP status.
 */
public class ApiResponse<T> {
    private boolean success;
    private String code;
    private String message;
    private String retCode;
    private int statusCode;
    private String api;
    private String version;
    private T data;
    private transient Throwable throwable;

    public ApiResponse() {
    }

    public static <T> ApiResponse<T> success(T data, String retCode, String message, int statusCode,
                                             String api, String version) {
        ApiResponse<T> r = new ApiResponse<>();
        r.success = true;
        r.data = data;
        r.code = retCode;
        r.retCode = retCode;
        r.message = message;
        r.statusCode = statusCode;
        r.api = api;
        r.version = version;
        return r;
    }

    public static <T> ApiResponse<T> failure(String code, String message, int statusCode, String api,
                                             String version, T data, Throwable throwable) {
        ApiResponse<T> r = new ApiResponse<>();
        r.success = false;
        r.code = code;
        r.retCode = code;
        r.message = message;
        r.statusCode = statusCode;
        r.api = api;
        r.version = version;
        r.data = data;
        r.throwable = throwable;
        return r;
    }

    public static <T> ApiResponse<T> failure(String code, String message) {
        return failure(code, message, 0, null, null, null, null);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The decoded "data" payload. */
    public T getData() {
        return data;
    }

    public T data() {
        return data;
    }

    /** Same payload as getData(); callers name it result / clientResult too. */
    public T getResult() {
        return data;
    }

    public T result() {
        return data;
    }

    public T clientResult() {
        return data;
    }

    public boolean hasResult() {
        return data != null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getErrorCode() {
        return success ? null : code;
    }

    public String getErrorMsg() {
        return success ? null : message;
    }

    public String errorMsg() {
        return getErrorMsg();
    }

    /** The failure's code (null on success). */
    public String getError() {
        return getErrorCode();
    }

    public String error() {
        return getErrorCode();
    }

    /** HTTP status of the reply, 0 when no reply arrived. */
    public int getStatusCode() {
        return statusCode;
    }

    public String getApi() {
        return api;
    }

    public String getVersion() {
        return version;
    }

    /** The local exception behind a failure, if there was one. */
    public Throwable getThrowable() {
        return throwable;
    }

    /** Same payload as getData(), under the name the passport's oauth code reads. */
    public T getBody() {
        return data;
    }

    /** A one-line description of the gateway answer, for logs. */
    public String getMtopResponse() {
        return api + "/" + version + " " + code + " " + message + " (HTTP " + statusCode + ")";
    }

    @Override
    public String toString() {
        return "ApiResponse{api=" + api + ", success=" + success + ", code=" + code + ", message=" + message
                + ", statusCode=" + statusCode + ", data=" + data + "}";
    }

    /** Same as isSuccess(), under the name the security service reads. */
    public boolean isSuccessful() {
        return success;
    }

    public String errorCode() {
        return getErrorCode();
    }

    /** The failure's message (null on success). */
    public String getErrorMessage() {
        return getErrorMsg();
    }

    /** The failure as "code:message" (null on success). */
    public String getErrorInfo() {
        return success ? null : code + ":" + message;
    }

    /** The HTTP status of the reply. */
    public int status() {
        return statusCode;
    }
}
