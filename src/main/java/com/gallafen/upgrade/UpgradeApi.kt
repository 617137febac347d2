package com.gallafen.upgrade

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import params.ApiParamsBuilder
import response.ApiResponse

/** Asks the mall gateway whether a version newer than the one sent (versionCode / versionName) is out. */
interface UpgradeApi {
    @MtopPost("mtop.jym.appserver.app.upgrade.check")
    @ApiVersion("1.0")
    suspend fun check(@Body data: ApiParamsBuilder): ApiResponse<UpgradeInfo>
}
