// Stand-in for the mtop retrofit client's ResponseConverter: ApiResponse to ResponseResult.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import response.ApiResponse;

public final class ResponseConverter {
    private ResponseConverter() {
    }

    /**
     * Success for a SUCCESS reply (data = the decoded payload); ErrorThrowable when the call failed
     * locally with an exception; Error with the reply's message / code / retCode otherwise.
     * A null response gives null.
     */
    public static <T> ResponseResult<T> convert(ApiResponse<T> response) {
        if (response == null) {
            return null;
        }
        if (response.isSuccess()) {
            return new ResponseResult.Success<>(response.getData(), response.getCode(), response.getMessage());
        }
        if (response.getThrowable() != null) {
            return new ResponseResult.ErrorThrowable<>(response.getThrowable(), response.getCode());
        }
        return new ResponseResult.Error<>(response.getMessage(), response.getCode(), response.getRetCode());
    }
}
