/*
 * Launch task that initialises the message service, builds the badge count tree, then binds the
 * msgTab node to the application with a visibility filter. The four category nodes are the
 * singleton objects in this package, and each one only sets its key. bind names the msgTab key
 * that buildTree creates just before it.
 */
package com.gallafen.mall.launch.task

import androidx.annotation.Keep
import environment.AppContext
import com.algame.badge.count.BadgeCountManager
import com.algame.badge.count.BadgeCountNode
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.utils.BadgeVisibilityFilter
import com.r2.diablo.arch.componnent.axis.ServiceLocator

@Keep
class InitPushAdapter : LaunchTask("InitPushAdapter") {
    override fun run() {
        // If the message service is missing, init is skipped, but the badge tree is still built
        // and bound.
        ServiceLocator.getService(IMessageService::class.java)?.init()
        // Tree shape: root, one message node keyed msgTab, then four category children keyed vipMessage,
        // tradeMessage, consultMessage and systemMessage.
        BadgeCountManager.buildTree(object : Function1<BadgeCountNode, Unit> {
            override fun invoke(countNode: BadgeCountNode) {
                // message node with one child per message category
                countNode.child(object : Function1<BadgeCountNode, Unit> {
                    override fun invoke(messageNode: BadgeCountNode) {
                        messageNode.setKey("msgTab")
                        messageNode.child(VipMessageBadgeChild)
                        messageNode.child(TradeMessageBadgeChild)
                        messageNode.child(ConsultMessageBadgeChild)
                        messageNode.child(SystemMessageBadgeChild)
                    }
                })
            }
        })
        BadgeCountManager.bind(
            AppContext.getInstance().application,
            "msgTab",
            BadgeVisibilityFilter()
        )
    }
}
