/*
 * Binds a goods/order card by parsing the message's card content as GoodsCardContent. If the data
 * or the parsed object is null, nothing is updated and the views keep their earlier content. It
 * shows the image, title and paid price. The order number and order time rows are shown only when
 * their values are non-empty.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.GoodsCardContent
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.TimeUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

class GoodsCardChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView) {

    private val goodsImage: ImageLoadView? = itemView.findViewById(R.id.goodsImage)
    private val orderText: TextView? = itemView.findViewById(R.id.orderId)
    private val orderTimeText: TextView? = itemView.findViewById(R.id.orderTime)
    private val title: TextView? = itemView.findViewById(R.id.title)
    private val priceText: TextView? = itemView.findViewById(R.id.orderPrice)

    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        data?.data?.getContentObject(GoodsCardContent::class.java)?.let {
            // The image URL is resized to 60dp in pixels, and a placeholder is shown while it
            // loads.
            ImageUtils.loadImage(goodsImage, ImageUtils.resizeUrl(it.image, ViewUtils.dp2px(60F).toInt()), ImageUtils.defaultOptions().placeholder(R.drawable.place_holder))
            title?.text = it.realTitle
            priceText?.text = "实付款：¥${it.price}"
            // TextUtils.isEmpty treats null and "" alike, so either value hides the row.
            if (!TextUtils.isEmpty(it.orderId)) {
                orderText?.visibility = View.VISIBLE
                orderText?.text = "订单编号: ${it.orderId}"
            } else {
                orderText?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it.orderTime)) {
                // orderTime must be a numeric string for toLong. The number is formatted with the
                // full-date pattern.
                orderTimeText?.text =
                    "下单时间: ${TimeUtils.formatTime(it.orderTime?.toLong() ?: 0L, TimeUtils.TIME_TYPE_FULL_DATE)}"
            }
            // Visibility is set outside the check above, so an empty time hides the row without
            // clearing its earlier text.
            orderTimeText?.visibility = (if (TextUtils.isEmpty(it.orderTime)) View.GONE else View.VISIBLE)
        }
    }
}
