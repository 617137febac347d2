/*
 * Lists goods card subtypes, each pairing a numeric type code with a readable description; the
 * codes run 1 to 3, then jump to 10.
 */
package com.gallafen.mall.goodslist3

enum class DeliverCompSubType(val type: Int, val desc: String) {

    GOODS_CARD_NORMAL(0x01, "普通卡片"),
    /**
     * 角色交易商品卡片
     */
    GOODS_CARD_OF_CHARACTER(0x02, "角色交易商品卡片"),

    /**
     * S3角色交易商品卡片
     */
    GOODS_CARD_OF_S3_CHARACTER(0x03, "S3角色交易商品卡片"),

    GOODS_CARD_OF_TENCENT(10, "腾讯游戏商品卡片"),

    ;

    companion object
}
