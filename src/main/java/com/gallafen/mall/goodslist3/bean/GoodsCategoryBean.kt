package com.gallafen.mall.goodslist3.bean

/**
 * One category tab of a game's goods index: a native goods list (url empty or native) or an H5
 * page (url). parentId / relateId tie it to the parent and related front category.
 */
class GoodsCategoryBean {
    var id: Long = 0
    var name: String? = null
    var parentId: Long = 0
    var relateId: Long = 0
    var platformId: Int? = null
    var url: String? = null
    var useBigImageCard: Boolean? = null
    var useSimpleClientStyle: Boolean? = null
    var disableSearchBar: Boolean? = null
    var statItemName: String? = null
    var isSelected: Boolean = false
}
