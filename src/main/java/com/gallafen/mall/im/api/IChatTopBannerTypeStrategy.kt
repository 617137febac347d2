package com.gallafen.mall.im.api

import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * Recognises one kind of chat top banner in the server's card list (by card type) and turns its
 * data into the banner item shown under [itemType].
 */
interface IChatTopBannerTypeStrategy<T> {
    fun checkType(type: String?): Boolean

    fun mapToItem(messageInfo: ChatTopBannerTypeBean): T?

    fun itemType(): Int

    /** The list entry of this banner, typed [itemType]; its data is null when [bean] is. */
    fun getTypeEntry(bean: ChatTopBannerTypeBean?): TypeEntry<ChatTopBannerBean<*>> =
        TypeEntry<ChatTopBannerBean<*>>(ChatTopBannerBean(bean?.let { mapToItem(it) }), itemType())
}
