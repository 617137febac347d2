package com.gallafen.mall.goodslist3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallafen.mall.goodslist3.bean.SearchWord

/**
 * Links the game index with its list pages: a list page posts a search word here (for example a
 * keyword card tapped in an empty result) and the game index adds it to its search bar.
 */
class GoodsListLinkageViewModel : ViewModel() {
    val searchWord = MutableLiveData<SearchWord>()

    fun postSearchWord(word: SearchWord) {
        searchWord.value = word
    }
}
