/*
 * Launch task that registers global notification, message-list and chat top-card handlers on three
 * services.
 */
package com.gallafen.mall.launch.task

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.message.api.IMessageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class InitGlobalNotifyTask : LaunchTask("InitGlobalNotify") {

    override fun run() {
        // Any lookup may return null; a missing service skips only its own registration, and the
        // others still run.
        ServiceLocator.getService(IMessageService::class.java)?.registerGlobalNotify()
        ServiceLocator.getService(IMService::class.java)?.registerMessageList()
        ServiceLocator.getService(IGoodsService::class.java)?.registerIMChatTopCard()
    }

}
