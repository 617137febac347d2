// Stand-in for the mtop retrofit client's Kotlin helpers on ApiResponse (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2

import com.gallafen.common.mtop.DiabloDataResult
import response.ApiResponse

/** This response as a ResponseResult (see ResponseConverter.convert). */
fun <T> ApiResponse<T>.convert(): ResponseResult<T> = ResponseConverter.convert(this)

/** Same as [convert], with the response type spelled out by the caller. */
fun <R : ApiResponse<T>?, T> R.convertResult(): ResponseResult<T>? = this?.let { ResponseConverter.convert(it) }

/** This response as a ResponseResult of its DiabloDataResult (success: data?.result holds the value). */
fun <T> ApiResponse<DiabloDataResult<T>>.getDiabloResult(): ResponseResult<DiabloDataResult<T>> =
    ResponseConverter.convert(this)
