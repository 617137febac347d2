/*
 * Loads the seller page from SellerRepository on the IO dispatcher and publishes two LiveData
 * streams: the page background URL and one page of list entries, each tagged with a view type. The
 * work runs off the main thread, so both streams are updated with postValue. Only this class
 * writes the private mutable fields, and observers read the public read-only ones.
 */
package com.gallafen.mall.seller.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.pagination.PageData
import com.gallafen.mall.seller.bean.SellerGameResult
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.convert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.SellerRepository

class SellerViewModel(
    private val repository: SellerRepository = SellerRepository()
) : ViewModel() {

    /**
     * Always receives a Success holding page 1 with hasNext false, so a paging consumer is told
     * there is nothing more to load.
     */
    private val _sellerPaginationLive: MutableLiveData<ResponseResult<PageData<TypeEntry<*>>>> = MutableLiveData()
    val sellerPaginationLive: LiveData<ResponseResult<PageData<TypeEntry<*>>>> = _sellerPaginationLive

    private val _bgUrl: MutableLiveData<String> = MutableLiveData()
    val bgUrl: LiveData<String> = _bgUrl

    /**
     * 加载卖家页数据
     */
    fun loadSellerPage() {
        viewModelScope.launch(Dispatchers.IO) {
            val mutableList = mutableListOf<TypeEntry<*>>()
            val body = repository.fetchSellerGames().convert().data

            val result: SellerGameResult? = body?.result as SellerGameResult?

            // 设置beijing
            val backgroundImageUrl: String? = result?.backgroundImageUrl
            // A null or empty URL posts nothing, so observers keep whatever background they
            // already had.
            if (!backgroundImageUrl.isNullOrEmpty()) {
                _bgUrl.postValue(backgroundImageUrl)
            }

            // 游戏
            result?.recommendGoodsGameDTOList
                ?.toMutableList()
                ?.map { TypeEntry(it, ITEM_TYPE_GAMES) }
                ?.let { mutableList.addAll(it) }

            // Built even when the response body or result is null; the page then holds an empty
            // list rather than an error.
            val data = ResponseResult.Success(PageData(page = 1, hasNext = false, data = mutableList), "", "")
            _sellerPaginationLive.postValue(data)
        }
    }


    companion object {
        /**
         * View-type keys that pair each TypeEntry with the adapter item it should render as.
         */
        const val ITEM_TYPE_GAMES = 1
        const val ITEM_TYPE_ACCOUNT_HEADER = 2
        const val ITEM_TYPE_ACCOUNT = 3
    }
}
