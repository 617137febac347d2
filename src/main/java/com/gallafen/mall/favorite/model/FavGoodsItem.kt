package com.gallafen.mall.favorite.model

/** A favourite goods item as the favourites list shows it. */
class FavGoodsItem {
    var goodsId: String? = null
    var title: String? = null
    var price: String? = null
    var imageUrl: String? = null
    var detailUrl: String? = null
    var isSelected: Boolean = false
}

/** One page of the favourites list; total counts all of them. */
class FavGoodsListResult {
    var list: List<FavGoodsItem>? = null
    var total: Int = 0
    var hasNext: Boolean = false
}
