package com.gallafen.mall.onboard

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.OnBoardSearchResult
import com.gallafen.mall.onboard.model.TopGameResult
import params.ApiParamsBuilder
import response.ApiResponse

/** The game lists of the game management page: hot games, all games by letter, and search. */
object GameRepository {

    const val SEARCH_PAGE_SIZE = 20

    private val api: OnBoardApi
        get() = MtopClient.create(OnBoardApi::class.java)

    /** The [size] hottest games. */
    suspend fun getHotGames(size: Int): ApiResponse<DiabloDataResult<HotGameData>> =
        api.hotGames(ApiParamsBuilder.createBuilder().put("size", size).build())

    /** Every game, grouped by first letter. */
    suspend fun getTopGames(): ApiResponse<TopGameResult> = api.getTopGame()

    /** Games whose name matches [keyword], page [page] (from 1). */
    suspend fun search(page: Int, keyword: String): ApiResponse<DiabloDataResult<OnBoardSearchResult>> =
        api.searchGames(
            ApiParamsBuilder.createBuilder()
                .put("keyword", keyword)
                .put("page", page)
                .put("size", SEARCH_PAGE_SIZE)
                .build()
        )
}
