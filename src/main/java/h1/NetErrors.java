package h1;

import apiclient.ApiResponse.ApiError;

/** The local errors of the IM network layer (no answer, or an answer that cannot be read). */
public final class NetErrors {
    private NetErrors() {
    }

    public static final ApiError HTTP_STATUS_ERROR = new ApiError("ANE", 1001, "http status error", null);
    public static final ApiError MISSING_STATE_ERROR = new ApiError("ANE", 1002, "response has no state", null);
    public static final ApiError JSON_PARSE_ERROR = new ApiError("ANE", 1003, "response is not json", null);
    public static final ApiError UNEXPECTED_ERROR = new ApiError("ANE", 1004, "unexpected error", null);
    public static final ApiError NETWORK_ERROR = new ApiError("ANE", 1005, "network error", null);
    public static final ApiError NO_EXECUTOR_ERROR = new ApiError("ANE", 1006, "network not initialized", null);
}
