package com.gallafen.mall.goods.api.bean

/** The tag texts of a goods item, as stats report them ("goods_tag"). */
object GoodsKtxKt {
    /** The first special tag's name (verified goods), or null. */
    @JvmStatic
    fun verifyTagName(goods: GoodsListBean): String? =
        goods.specialTagList?.firstOrNull { !it?.tagName.isNullOrEmpty() }?.tagName

    @JvmStatic
    fun getSellPoint(goods: GoodsListBean): List<String> =
        goods.sellPoints?.mapNotNull { it?.desc?.takeIf { d -> d.isNotEmpty() } }.orEmpty()

    @JvmStatic
    fun getValueTag(goods: GoodsListBean): List<String> = tagNames(goods, "valuableTag")

    @JvmStatic
    fun getSafeTag(goods: GoodsListBean): List<String> = tagNames(goods, "safeTag")

    private fun tagNames(goods: GoodsListBean, key: String): List<String> =
        goods.tagMap?.get(key)?.mapNotNull { it?.tagName?.takeIf { n -> n.isNotEmpty() } }.orEmpty()
}
