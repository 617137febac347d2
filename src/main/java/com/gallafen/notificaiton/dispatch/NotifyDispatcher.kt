/*
 * Routes each message by StrategyType, where System posts an Android notification and Inner shows
 * an in-app window. Both strategies live as long as the dispatcher, so the in-app window state
 * carries across dispatches.
 */
package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.NotifyMessage

class NotifyDispatcher {

    private val systemStrategy: SystemNotifyStrategy
    private val innerStrategy: InnerNotifyStrategy

    init {
        systemStrategy = SystemNotifyStrategy()
        innerStrategy = InnerNotifyStrategy()
    }

    fun dispatch(type: StrategyType, msg: NotifyMessage) {
        val strategy = when (type) {
            StrategyType.System -> systemStrategy
            StrategyType.Inner -> innerStrategy
        }
        strategy.handle(msg)
    }

}
