/*
 * Binds a card message with a title, a content line and an authorization button. Tapping the
 * button navigates to the card's jump URL and sends the listener an item report with false. The
 * delayed visibility callback sends an exposure report with true, which isFirst gates.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * Exposure flag for this holder; it is reset on each bind, so the shown callback fires at most
 * once per bound message.
 */
class AddCustomerServiceViewHolder : BaseMessageChatViewHolder<CardItem> {
    private var isFirst = false;
    private val goodsTitle: TextView?
    private val goodsPrice: TextView?
    private val authorization: ButtonView?

    constructor(itemView: View) : super(itemView) {
        goodsTitle = itemView.findViewById<TextView>(IdRes.goods_title)
        goodsPrice = itemView.findViewById<TextView>(IdRes.goods_price)
        authorization = itemView.findViewById<ButtonView>(IdRes.authorization)
    }

    /**
     * The title slot receives cardTitle and the price slot receives cardContent. When data is
     * null, both slots get null text and the button still passes a null URL to Navigation.
     */
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        isFirst = false
        goodsTitle?.text = data?.data?.cardTitle
        goodsPrice?.text = data?.data?.cardContent
        authorization?.setOnClickListener {
            // Navigation runs before the report. The false flag here and the true flag in
            // onVisibleToUserDelay are what separate the two reports.
            Navigation.jumpTo(data?.data?.jumpUrl, null)
            (listener as CardItemListener?)?.onItemShown(data?.data, itemPosition, false)
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        if (data != null && !isFirst) {
            isFirst = true
            (listener as CardItemListener?)?.onItemShown((data as MessageVo<CardItem?>?)?.data, itemPosition, true)
        }
    }
}
