/*
 * Contract shared by the dispatcher's strategies, made up of a type tag and a per-message handle
 * call.
 */
package com.gallafen.notificaiton.dispatch

import com.gallafen.notification.api.NotifyMessage

interface NotifyStrategy {

    /**
     * 策略类型
     */
    fun strategyType(): StrategyType;

    /**
     * 处理该消息
     */
    fun handle(newMsg : NotifyMessage);

}
