/*
 * Declares the two backend POST calls that UserModel makes, both at API version 1.0 and both
 * marked @UseWua. Each takes a prebuilt parameter body and is a suspend function, so it must be
 * called from a coroutine.
 */
package com.gallafen.mall.user.device

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import params.ApiParamsBuilder
import response.ApiResponse

interface UserDeviceApi {
    @MtopPost("mtop.jym.appserver.event.report")
    @UseWua
    @ApiVersion("1.0")
    suspend fun reportEvent(@Body data: ApiParamsBuilder ): ApiResponse<DiabloDataResult<String>>

    @MtopPost("mtop.jym.appserver.context.meta.save")
    @UseWua
    @ApiVersion("1.0")
    suspend fun saveContextMeta(@Body data: ApiParamsBuilder ): ApiResponse<DiabloDataResult<String>>
}
