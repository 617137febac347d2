/*
 * Declares the suspend call that fetches the seller's game list. It is a POST to the named MTOP
 * API at version 1.0, with a body built from the caller's ApiParamsBuilder and a result wrapped as
 * ApiResponse of DiabloDataResult of SellerGameResult.
 */
package com.gallafen.mall.seller

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.seller.bean.SellerGameResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

interface SellerGameListApi {
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.tanhao.jymgoods.goods.publish.getSellerGameList")
    suspend fun fetchSellerGameList(@Body apiParamsBuilder: ApiParamsBuilder): ApiResponse<DiabloDataResult<SellerGameResult>>
}
