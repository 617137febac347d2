package com.gallafen.mall.im.viewholder

import com.gallafen.mall.im.chat.list.CardItem

/** Hears card rows: shown (isShow true) or tapped (false). */
interface CardItemListener {
    fun onItemShown(data: CardItem?, position: Int, isShow: Boolean)
}
