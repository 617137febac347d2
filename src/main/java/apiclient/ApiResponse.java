/*
 * Turns an HTTP status and raw payload bytes into a result holding a success flag, an ApiError and
 * a data object. parse turns away any status other than 200 at once. Otherwise it decodes the
 * bytes, strips an outer envelope when one is present, reads the state block as the error and
 * judges success from the error code's range. Each failure inside the parsing step is caught and
 * mapped to a NetErrors constant, so parse returns a response instead of throwing.
 */
package apiclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import g1.NetLogger;
import h1.NetErrors;

import java.net.HttpURLConnection;

public final class ApiResponse {

    private int httpStatus;

    private boolean success;

    private ApiError error;

    private int attempt;
    /* 是否走缓存 */
    private boolean cached;

    private JSONObject rawJson;

    private JSONObject data;

    public ApiResponse() {
    }

    /**
     * An envelope is an object with non-null "api" and "ret" values; only then is its "data"
     * object taken as the real body, otherwise the parsed object is used as it is.
     */
    private static boolean isValidEnvelope(final JSONObject json) {
        return json != null && json.get("api") != null && json.get("ret") != null;
    }

    private static JSONObject unwrapData(final JSONObject json) {
        return isValidEnvelope(json) ? json.getJSONObject("data") : json;
    }

    public static ApiResponse parse(final ApiRequest request, int httpStatus, final byte[] payloadData) {
        return parse(request, httpStatus, payloadData, 0);
    }

    /**
     * attempt is stored on the response as given; the three-argument overload passes 0.
     */
    public static ApiResponse parse(final ApiRequest request, int httpStatus, final byte[] payloadData, int attempt) {
        ApiResponse response = new ApiResponse();

        // Non-200 statuses skip parsing entirely, leaving data and rawJson null.
        if (httpStatus != HttpURLConnection.HTTP_OK) {
            response.setHttpStatus(httpStatus);
            response.setSuccess(false);
            response.setAttempt(attempt);
            response.setError(NetErrors.HTTP_STATUS_ERROR);
            return response;
        }

        try {
            // Bytes are decoded with the platform default charset; a null payload throws here and
            // ends in the Throwable branch with UNEXPECTED_ERROR.
            String responseStr = new String(payloadData);
            NetLogger.log(request.getMode(), "NGResponse responseStr=" + responseStr);
            JSONObject json = unwrapData(JSON.parseObject(responseStr));
            response.setRawJson(json);

            JSONObject data;
            try {
                // If reading "data" as an object throws ClassCastException, the key's presence
                // decides: the whole json is cloned and used as data, otherwise data is null. A
                // null data is then replaced by an empty object, so a parsed response reaching the
                // state step never has null data.
                data = json.getJSONObject("data");
            } catch (ClassCastException exp) {

                if (json.containsKey("data")) {
                    data = (JSONObject) json.clone();
                } else {
                    data = null;
                }

            }
            if (data == null) {
                data = new JSONObject();
            }

            // With no "state" value the lookup below yields null, so the error falls back to
            // NetErrors.MISSING_STATE_ERROR and success is judged from that constant's code.
            if ((json.get("state")) == null) {
                response.setHttpStatus(httpStatus);
                response.setAttempt(attempt);
                // 与服务端约定的错误消息
                JSONObject error = json.getJSONObject("state");

                ApiError apiError = (error != null && error.getInteger("code") != null) ?
                        new ApiError(error.getIntValue("code"), error.getString("msg")) :
                        NetErrors.MISSING_STATE_ERROR;
                response.setError(apiError);
                // Success means a code in [2000000, 3000000): 2000000 and 2999999 succeed, 3000000
                // fails.
                response.setSuccess(2000000 <= apiError.getCode() && apiError.getCode() < 3000000);
                response.setData(data);
                return response;

            }
            JSONObject error = json.getJSONObject("state");
            // The code is unboxed for the int constructor, so a state without "code" throws
            // NullPointerException and is reported as UNEXPECTED_ERROR.
            ApiError apiError = new ApiError(error.getInteger("code"), error.getString("msg"));
            response.setHttpStatus(httpStatus);
            response.setAttempt(attempt);
            response.setSuccess(2000000 <= apiError.getCode() && apiError.getCode() < 3000000);

            response.setError(apiError);
            response.setData(data);
        } catch (JSONException exception) {
            NetLogger.logError(request.getMode(), exception);
            response.setHttpStatus(httpStatus);
            response.setAttempt(attempt);
            response.setSuccess(false);
            response.setError(NetErrors.JSON_PARSE_ERROR);
        } catch (Throwable t) {
            NetLogger.logError(request.getMode(), t);
            response.setHttpStatus(httpStatus);
            response.setAttempt(attempt);
            response.setSuccess(false);
            response.setError(NetErrors.UNEXPECTED_ERROR);
        }
        return response;
    }

    public JSONObject getData() {
        return data;
    }

    public ApiError getError() {
        return error;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Joins status, domain, code, "#" and extra with no separators; for example, 200, "AES",
     * 2000001 and a null extra give "200AES2000001#null".
     */
    public String getDescription() {
        return String.format("%s%s%s#%s", httpStatus, error.domain, error.code, error.extra);
    }


    public int getHttpStatus() {
        return httpStatus;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class ApiError implements Cloneable {

        public String domain;

        public int code;

        public String message;

        public String extra;

        public Throwable cause;

        /**
         * Splits a code text such as "AEC12" into domain "AEC" (all digits removed) and code 12
         * (the text after the domain, which split treats as a regex). If raw is null, the defaults
         * "AEC" and 0 remain; if only the number step fails, the stripped domain is kept with code
         * 0.
         */
        public ApiError(String raw, String message, String extra) {
            int code = 0;
            String domain = "AEC";
            try {
                domain = raw.replaceAll("[0-9]+", "");
                code = Integer.valueOf(raw.split(domain)[1]);
            } catch (Throwable throwable) {

            }
            this.domain = domain;
            this.code = code;
            this.message = message;
            this.extra = extra;
            this.cause = null;
        }


        public ApiError(String domain, int code, String message, String extra) {
            this(domain, code, message, extra, null);
        }

        /**
         * Used for server state codes: the domain is fixed to "AES", with no extra and no cause.
         */
        public ApiError(int code, String message) {
            this("AES", code, message, null, null);
        }

        public ApiError(String domain, int code, String message, String extra, Throwable cause) {
            this.domain = domain;
            this.code = code;
            this.message = message;
            this.extra = extra;
            this.cause = cause;
        }

        /**
         * Returns a new ApiError with the same field values; the cause object is shared, not
         * copied.
         */
        @Override
        public ApiError clone() {
            return new ApiError(domain, code, message, extra, cause);
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Domain followed by code, e.g. "AES" and 2000001 give "AES2000001".
         */
        public String getFullCode() {
            return String.format("%s%s", domain, code);
        }


        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
