package com.gallafen.mall.favorite.model

/** One tab of My favourites: favType 0 goods, 1 shops; num is how many there are. */
data class FavTabBean(
    val favType: Int,
    val name: String,
    var num: Int,
)
