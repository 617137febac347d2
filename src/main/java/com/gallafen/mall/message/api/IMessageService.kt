/*
 * Declares the message module's service contract: setup, global notification registration,
 * string-keyed show-message interceptors, and adapter creators registered per MessageType.
 */
package com.gallafen.mall.message.api

import androidx.annotation.Keep

import com.gallafen.push.api.model.AgooMessage

@Keep
interface IMessageService {

    fun init()

    fun registerGlobalNotify()

    fun registerShowMessageInterceptor(key: String)

    fun unregisterShowMessageInterceptor(key: String)

    fun registerShowMessageInterceptor(key: String, isShowNotification: (String, AgooMessage) -> Boolean)

    fun registerMessageCenterAdapterCreator(message: MessageType, creator: MessageItemAdapterCreator): Boolean
}
