package com.gallafen.mall.goodslist3.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.goodslist.FavoriteRepository
import kotlinx.coroutines.launch

/**
 * Favourite state of the goods shown in the browser: whether it is a favourite (isFavoriteLiveData),
 * a loading flag while a change is sent ("收藏中.."), and a toast text for the outcome.
 */
class FavGoodsViewModel(
    private val repository: FavoriteRepository = FavoriteRepository(),
) : ViewModel() {

    private val _isFavoriteLiveData = MutableLiveData<Boolean>()
    val isFavoriteLiveData: LiveData<Boolean> = _isFavoriteLiveData

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _favToastLiveData = MutableLiveData<String?>()
    val favToastLiveData: LiveData<String?> = _favToastLiveData

    /** Asks whether goodsId is a favourite of the signed-in user. */
    fun loadIsFavorite(goodsId: String) {
        viewModelScope.launch {
            val response = repository.isFavorite(goodsId)
            if (response.isSuccess) {
                _isFavoriteLiveData.value = response.data?.result?.get(goodsId) == true
            }
        }
    }

    /** Adds the goods to the favourites, or removes it when isFav; the state follows the answer. */
    fun favoriteClick(goodsId: String?, isFav: Boolean) {
        if (goodsId.isNullOrEmpty() || _loadingLiveData.value == true) return
        _loadingLiveData.value = true
        viewModelScope.launch {
            val response = if (isFav) repository.removeFavorite(goodsId) else repository.addFavorite(goodsId)
            _loadingLiveData.value = false
            if (response.isSuccess && response.data?.result == true) {
                _isFavoriteLiveData.value = !isFav
                _favToastLiveData.value = if (isFav) "已取消收藏" else "收藏成功"
            } else {
                _favToastLiveData.value = response.message?.takeIf { it.isNotEmpty() }
                    ?: if (isFav) "取消收藏失败" else "收藏失败"
            }
        }
    }
}
