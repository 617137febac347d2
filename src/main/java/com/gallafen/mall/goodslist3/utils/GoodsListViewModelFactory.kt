package com.gallafen.mall.goodslist3.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3

/** Makes the goods list model (shared between the list page and its image-mode browser). */
class GoodsListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GoodsListViewModel3::class.java)) {
            return GoodsListViewModel3() as T
        }
        throw IllegalArgumentException("unknown model $modelClass")
    }
}
