/*
 * Defines item-type codes and a list item that holds a raw JSON payload with a type code and an
 * optional subtype, and turns it into a TypeEntry whose int view type comes from those codes.
 * content caches the converted payload: getContentData, getContentDataByType and the recommend and
 * search-tip branches of toTypeEntry fill it only while it is null. Whichever of them runs first
 * decides the object's class, and later calls reuse it. For goods cards, toTypeEntry picks the
 * view type from subType, and getGoodListBean copies track onto the goods bean before returning
 * it.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.bean.Track
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.DeliverCompSubType
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.g_2

/**
 * These codes are compared as strings against type, and toTypeEntry turns them into view types
 * with toInt, e.g. "10014" becomes 10014, so each must stay a plain decimal integer string.
 */
const val ITEM_TYPE_BANNER = "3"
const val ITEM_TYPE_GAME_TAB = "10007"
const val ITEM_TYPE_RECOMMEND_GOODS = "10"
const val ITEM_TYPE_GOODS_2 = "8"
const val ITEM_TYPE_EMPTY = "10005"
const val ITEM_TYPE_EMPTY_LESS_KEYWORD = "10011"
const val ITEM_TYPE_EMPTY_LESS_CATEGORY = "10012"

const val ITEM_TYPE_HOT_SEARCH_TIPS = "10009"

const val ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS = "10010"

/**
 * The three codes below are only emitted by toTypeEntry as view types for type "8" cards, picked
 * by subType.
 */
const val ITEM_TYPE_GOODS_CHARACTER = "10013" //游戏角色

const val ITEM_TYPE_GOODS_TENCENT = "10014"//腾讯服

const val ITEM_TYPE_S3_GOODS_CHARACTER = "10015"//游戏角色卡

/**
 * JvmOverloads gives Java callers constructors taking zero, one or both flags.
 */
@Keep
class GoodsDeliverComponent @JvmOverloads constructor(
    override var isSelected: Boolean = false,
    override var selectEnable: Boolean = false
) : IGoodsListBean {

    var type: String? = null
    var data: JSONObject? = null
    var track: Track? = null
    /**
     * subType is only consulted when type is "8".
     */
    var subType: Int? = null

    // Lazily parsed from data on first access
    var content: Any? = null

    /**
     * On the first call with a null cache, content is filled from type and subType. For any other
     * type, or an unmatched subType, content stays null, so every later call repeats the lookup.
     */
    fun <T> getContentData(): T? {
        if (content == null) {
            content = when (type) {
                ITEM_TYPE_BANNER -> {
                    g_2.a(data.toString(), CommonBannerInfo::class.java)
                }
                ITEM_TYPE_GOODS_2 -> {
                    when (subType) {
                        // All four subtypes read the payload as GoodsListBean; they differ only in
                        // the view type toTypeEntry chooses.
                        DeliverCompSubType.GOODS_CARD_NORMAL.type -> {
                            g_2.a(
                                data.toString(),
                                GoodsListBean::class.java
                            )
                        }
                        DeliverCompSubType.GOODS_CARD_OF_CHARACTER.type -> {
                            g_2.a(
                                data.toString(),
                                GoodsListBean::class.java
                            )
                        }
                        DeliverCompSubType.GOODS_CARD_OF_TENCENT.type -> {
                            g_2.a(
                                data.toString(),
                                GoodsListBean::class.java
                            )
                        }
                        DeliverCompSubType.GOODS_CARD_OF_S3_CHARACTER.type -> {
                            g_2.a(
                                data.toString(),
                                GoodsListBean::class.java
                            )
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {
                    null
                }
            }
        }
        return (content ?: null) as T
    }

    /**
     * T's class is passed to g_2.a. If content was already set to another class, as? yields null
     * instead of throwing.
     */
    inline fun <reified T> getContentDataByType(): T? {
        if (content == null) {
            // A null data becomes the string "null" here.
            val dataStr = data.toString()
            content = g_2.a(dataStr, T::class.java)
        }
        return content as? T
    }

    override fun toString(): String {
        return "GoodsDeliverComponent2{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", track=" + track +
                '}'
    }

    /**
     * Returns null for an unknown type, including ITEM_TYPE_EMPTY, or for type "8" with an
     * unmatched subType, so callers must handle null.
     */
    fun toTypeEntry(): TypeEntry<*>? {
        return when (type) {
            ITEM_TYPE_BANNER -> {
                TypeEntry(getContentData<Any>(), ITEM_TYPE_BANNER.toInt())
            }
            ITEM_TYPE_GOODS_2 -> {
                when (subType) {
                    DeliverCompSubType.GOODS_CARD_NORMAL.type -> {
                        // Subtype GOODS_CARD_OF_TENCENT, for example, yields view type 10014 with
                        // the same GoodsListBean content.
                        TypeEntry(getGoodListBean(), ITEM_TYPE_GOODS_2.toInt())
                    }
                    DeliverCompSubType.GOODS_CARD_OF_CHARACTER.type -> {
                        TypeEntry(getGoodListBean(), ITEM_TYPE_GOODS_CHARACTER.toInt())
                    }
                    DeliverCompSubType.GOODS_CARD_OF_TENCENT.type -> {
                        TypeEntry(getGoodListBean(), ITEM_TYPE_GOODS_TENCENT.toInt())
                    }
                    DeliverCompSubType.GOODS_CARD_OF_S3_CHARACTER.type -> {
                        TypeEntry(getGoodListBean(), ITEM_TYPE_S3_GOODS_CHARACTER.toInt())
                    }
                    else -> {
                        null
                    }
                }
            }
            ITEM_TYPE_RECOMMEND_GOODS -> {
                if (content == null) {
                    content = g_2.a(data.toString(), GoodsRecommendCardData::class.java)
                }
                TypeEntry(content as? GoodsRecommendCardData, ITEM_TYPE_RECOMMEND_GOODS.toInt())
            }

            // These branches never fill content; they pass whatever was assigned to content from
            // outside, possibly null.
            ITEM_TYPE_GAME_TAB -> {
                TypeEntry(content, type!!.toInt())
            }
            ITEM_TYPE_HOT_SEARCH_TIPS -> {
                if (content == null) {
                    content = g_2.a(data.toString(), GoodsSearchTipsResult::class.java)
                }
                TypeEntry(
                    content as? GoodsSearchTipsResult,
                    ITEM_TYPE_HOT_SEARCH_TIPS.toInt()
                )
            }
            ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS -> {
                if (content == null) {
                    content = g_2.a(data.toString(), GoodsSearchTipsResult::class.java)
                }
                TypeEntry(
                    content as? GoodsSearchTipsResult,
                    ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS.toInt()
                )
            }
            ITEM_TYPE_EMPTY_LESS_KEYWORD,
            ITEM_TYPE_EMPTY_LESS_CATEGORY -> {
                TypeEntry(content, type!!.toInt())
            }
            else -> null
        }
    }

    /**
     * When no goods bean can be read, a new empty GoodsListBean is returned without track.
     * Otherwise the cached object itself gets track, so each call rewrites the same instance.
     */
    override fun getGoodListBean(): GoodsListBean {
        val content = getContentData<GoodsListBean>() ?: return GoodsListBean()
        content.track = track
        return content
    }


    /**
     * Decided by type alone, so any type "8" item counts as goods whatever its subType.
     */
    fun isGoods(): Boolean {
        return type == ITEM_TYPE_GOODS_2 ||
                type == ITEM_TYPE_GOODS_CHARACTER ||
                type == ITEM_TYPE_S3_GOODS_CHARACTER
    }

}
