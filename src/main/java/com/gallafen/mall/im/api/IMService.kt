package com.gallafen.mall.im.api

import androidx.annotation.Keep

/**
 * IMService 对外暴露的调用接口
 */
@Keep
interface IMService {

    /**
     * 跳转到vip服务
     */
    fun gotoVipCustomerService()

    /**
     * 聊天会话頂部的 banner 样式的注册接口
     *
     * @param imChatTopCardCreator 创建cardView的creator
     * @param strategy 判断是否能创建对应卡片的strategy
     *
     */
    fun registerChatTopBanner(imChatTopCardCreator: IMChatTopCardCreator<*>, strategy: IChatTopBannerTypeStrategy<*>)

    /**
     * Takes no parameters and returns nothing, unlike registerChatTopBanner.
     */
    fun registerMessageList()


}
