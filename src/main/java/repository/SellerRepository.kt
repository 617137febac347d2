package repository

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.seller.SellerGameListApi
import com.gallafen.mall.seller.bean.SellerGameResult
import params.ApiParamsBuilder
import response.ApiResponse

/** The seller tab's data: the games one can publish for, with the tab's background image. */
class SellerRepository {
    suspend fun fetchSellerGames(): ApiResponse<DiabloDataResult<SellerGameResult>> =
        MtopClient.create(SellerGameListApi::class.java).fetchSellerGameList(ApiParamsBuilder.builder().build())
}
