/*
 * Declares the mtop call that fetches the signed-in user's favourite goods. The request fields
 * travel in the ApiParamsBuilder body, and the answer comes wrapped in ApiResponse and
 * DiabloDataResult.
 */
package com.gallafen.mall.favorite.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.favorite.model.FavGoodsListResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import params.ApiParamsBuilder
import response.ApiResponse

/** The signed-in user's favourite goods, page by page (page, pageSize). */
interface FavoriteListApi {
    /**
     * A version 1.0 POST marked NeedLogin and UseWua; as a suspend function it must be called from
     * a coroutine.
     */
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.member.biz.favorite.goods.list")
    suspend fun getFavoriteGoodsList(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<FavGoodsListResult>>
}
