package com.gallafen.mall.im.api

import android.view.ViewGroup
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator

/**
 * Makes the view holder of one kind of chat top banner: the view type it is registered under
 * (equal to the strategy's itemType) and the holder creator; null to add none.
 */
interface IMChatTopCardCreator<T> {
    fun createChatTopCardViewHolder(parentViewGroup: ViewGroup): Pair<Int, ViewHolderCreator<ItemViewHolder<ChatTopBannerBean<T>>>>?
}
