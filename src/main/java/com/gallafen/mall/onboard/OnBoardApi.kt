/*
 * Declares the suspend endpoints used for onboarding game selection. Each one is a POST to a named
 * mtop API at version 1.0, sends its parameters as an ApiParamsBuilder body and gets its reply
 * wrapped in ApiResponse. An implementation comes from MtopClient.create, as SelectedGameManager
 * does.
 */
package com.gallafen.mall.onboard

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.OnBoardSearchResult
import com.gallafen.mall.onboard.model.TopGameResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

interface OnBoardApi {

    /**
     * Called with no argument, the body is a freshly built params object with no entries put into
     * it.
     */
    @UseWua
    @ApiVersion(value = "1.0")
    @MtopPost("mtop.com.tanhao.layout.hsf.getHomeLayout")
    suspend fun getHomeLayout(@Body data: ApiParamsBuilder = ApiParamsBuilder.createBuilder().build()): ApiResponse<DiabloDataResult<JSONObject>>

    /**
     * Unlike the other endpoints, the body is nullable here; it still defaults to a newly built
     * params object.
     */
    @UseWua
    @ApiVersion(value = "1.0")
    @MtopPost("mtop.com.jym.layout.hsf.game.order.top.list")
    suspend fun getTopGame(@Body data: ApiParamsBuilder? = ApiParamsBuilder.createBuilder().build()): ApiResponse<TopGameResult>

    /**
     * SelectedGameManager sends the current list as a gameIds entry holding a JSON array string,
     * and the reply is typed as a plain String.
     */
    @UseWua
    @ApiVersion(value = "1.0")
    @MtopPost("mtop.jym.appserver.user.guide.game.choose")
    suspend fun chooseGames(@Body data: ApiParamsBuilder): ApiResponse<String>

    @UseWua
    @ApiVersion(value = "1.0")
    @MtopPost("mtop.com.jym.layout.hsf.game.hot.get")
    suspend fun hotGames(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<HotGameData>>

    @UseWua
    @ApiVersion(value = "1.0")
    @MtopPost("mtop.com.jym.layout.hsf.game.buyer.search")
    suspend fun searchGames(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<OnBoardSearchResult>>
}
