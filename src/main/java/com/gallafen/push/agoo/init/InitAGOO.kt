package com.gallafen.push.agoo.init

import com.alibaba.fastjson.JSON
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushMsg
import com.taobao.agoo.AgooPushService
import logging.AppLogger
import push.observer.PushMessageDispatcher

/**
 * Registers the device with the push service (AGOO): each message it delivers, its JSON body read as
 * a [PushMsg], goes to [PushMessageDispatcher].
 */
class InitAGOO : LaunchTask("InitAGOO") {
    override fun run() {
        AgooPushService.register { messageId, source, body ->
            PushMessageDispatcher.onAgooMessage(AgooMessage().apply {
                this.messageId = messageId
                messageSource = source
                messageBody = JSON.parseObject(body, PushMsg::class.java)
            })
        }
        AppLogger.info("InitAGOO: registered for pushes")
    }
}
