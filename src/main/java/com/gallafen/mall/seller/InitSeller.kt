/*
 * At app launch, this gets the IM service from ServiceLocator and registers a chat-top banner for
 * goods. The banner pairs a view-holder factory with PublishBannerTypeStrategy. The strategy picks
 * which banner messages apply and turns them into GoodsListBean items, while the factory builds
 * their views. Both report the same view type constant, which is what links an item to its holder.
 */
package com.gallafen.mall.seller

import android.view.LayoutInflater
import android.view.ViewGroup
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMChatTopCardCreator
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.seller.viewholder.ChatTopPublishViewHolder
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator

class InitSeller: LaunchTask("InitSeller") {

    companion object {}

    override fun run() {
        ServiceLocator.get(IMService::class.java).registerChatTopBanner(object : IMChatTopCardCreator<GoodsListBean> {
            // The first element must equal the strategy's itemType(), so both read the shared
            // constant rather than a literal.
            override fun createChatTopCardViewHolder(parentViewGroup: ViewGroup): Pair<Int, ViewHolderCreator<ItemViewHolder<ChatTopBannerBean<GoodsListBean>>>> {
                // The item view is always inflated into the chat's own parent group
                return Pair(PublishBannerTypeStrategy.CHAT_TOP_BANNER_PUBLISH_TYPE, ViewHolderCreator { _, _ ->
                    val itemView = LayoutInflater.from(parentViewGroup.context)
                            .inflate(ChatTopPublishViewHolder.layoutId, parentViewGroup, false)
                    // Generic arguments are erased at runtime, so this cast checks only the
                    // ItemViewHolder class, not its bean type.
                    @Suppress("UNCHECKED_CAST")
                    ChatTopPublishViewHolder(itemView) as ItemViewHolder<ChatTopBannerBean<GoodsListBean>>
                })
            }
        }, PublishBannerTypeStrategy())
    }

}
