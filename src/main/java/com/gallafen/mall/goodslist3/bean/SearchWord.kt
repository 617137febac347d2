package com.gallafen.mall.goodslist3.bean

/**
 * One search tag of the game index search bar: its text ([data]), its keyword type ("keyboard",
 * "history", ...), whether it asks to remove the tag with that text ([isRemove]) and whether it is
 * the word typed in the search page ([isInput]).
 */
data class SearchWord(
    val type: String?,
    val data: String,
    val isRemove: Boolean = false,
    val isInput: Boolean = false
)
