package com.gallafen.mall.goodslist3.search

import com.gallafen.mall.goodslist3.bean.SearchWord

/** Taps on a search tag: its remove mark, or the tag itself. */
interface GoodsSearchTagCallback {
    fun onRemove(word: SearchWord)

    fun onItemClick(word: SearchWord)
}
