/*
 * Binds the chat's top order card. It reads an OrderBean out of a ChatTopBannerBean, fills the
 * picture, title, price and status views found through OrderIds, and opens the order's targetUrl
 * through Navigation on tap. The static layoutId lets the launch-time card creator inflate the
 * matching layout.
 */
package com.gallafen.mall.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.order.bean.OrderBean
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

/** The order card on top of a chat: picture, title, price and status; a tap opens the order. */
internal class ChatTopOrderViewHolder(itemView: View) : LogViewHolder<ChatTopBannerBean<OrderBean?>?>(itemView) {

    override fun onBindData(data: ChatTopBannerBean<OrderBean?>?) {
        super.onBindData(data)
        val order = data?.data
        val image = itemView.findViewById<ImageView>(OrderIds.orderImage)
        // This is also true when the bean or order is null, so a missing order shows the
        // placeholder drawable, and every text below is set to null.
        if (order?.image.isNullOrEmpty()) {
            image?.setImageResource(OrderDrawables.orderIcon)
        } else {
            ImageUtils.loadImage(image, order?.image)
        }
        itemView.findViewById<TextView>(OrderIds.orderTitle)?.text = order?.title
        itemView.findViewById<TextView>(OrderIds.orderPrice)?.text = order?.price
        itemView.findViewById<TextView>(OrderIds.orderStatus)?.text = order?.statusDesc
        // The listener is replaced on each bind, so a recycled card opens the order it now shows.
        // With no targetUrl, a tap does nothing.
        itemView.setOnClickListener { order?.targetUrl?.let { Navigation.jumpTo(it, null) } }
    }

    companion object {
        @JvmStatic
        val layoutId: Int
            get() = OrderLayouts.orderItemLayout
    }
}
