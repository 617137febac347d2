package com.gallafen.mall.goods.api.bean

/** An item of a goods list that can be drawn as a goods card and selected (batch edit). */
interface IGoodsListBean {
    var isSelected: Boolean
    var selectEnable: Boolean

    fun getGoodListBean(): GoodsListBean
}
