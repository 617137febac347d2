/*
 * At app launch, registers a chat top-banner card creator and its type strategy with the IM
 * service. The creator pairs the order card's view type with a factory that inflates the order
 * layout and wraps it in ChatTopOrderViewHolder. The chat can then build that card whenever the
 * strategy reports the order type.
 */
package com.gallafen.mall.order

import android.view.LayoutInflater
import android.view.ViewGroup
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMChatTopCardCreator
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.order.bean.OrderBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/** Launch task that plugs the order card ("order_card") into the chat's top banner. */
class InitOrder : LaunchTask("InitOrder") {

    override fun run() {
        // If no IMService is registered, the call is skipped and no order card is ever shown.
        ServiceLocator.getService(IMService::class.java)?.registerChatTopBanner(object : IMChatTopCardCreator<OrderBean> {
            override fun createChatTopCardViewHolder(parentViewGroup: ViewGroup): Pair<Int, ViewHolderCreator<ItemViewHolder<ChatTopBannerBean<OrderBean>>>> {
                // The parent captured here is used only for context and layout params; inflate
                // with attachToRoot false leaves adding the view to the adapter.
                return Pair(OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE, ViewHolderCreator { _, _ ->
                    val itemView = LayoutInflater.from(parentViewGroup.context)
                        .inflate(ChatTopOrderViewHolder.layoutId, parentViewGroup, false)
                    // The holder binds the nullable ChatTopBannerBean<OrderBean?>? while the
                    // creator must return the non-null type. The unchecked cast bridges the two,
                    // and generics are erased at runtime.
                    @Suppress("UNCHECKED_CAST")
                    ChatTopOrderViewHolder(itemView) as ItemViewHolder<ChatTopBannerBean<OrderBean>>
                })
            }
        }, OrderChatTopBannerTypeStrategy())
    }
}
