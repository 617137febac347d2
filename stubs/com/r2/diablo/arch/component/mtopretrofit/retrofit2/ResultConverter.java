// Stand-in for the mtop retrofit client's ResultConverter (same conversion as ResponseConverter).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import response.ApiResponse;

public final class ResultConverter {
    private ResultConverter() {
    }

    public static <T> ResponseResult<T> convert(ApiResponse<T> response) {
        return ResponseConverter.convert(response);
    }
}
