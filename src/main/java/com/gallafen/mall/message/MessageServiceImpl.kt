/*
 * Implements the message service by forwarding calls to the push service, the app environment's
 * notifications and the message singletons. init registers the operate and chat biz-type codes
 * with the push service, when one is found, along with an init callback. registerGlobalNotify
 * subscribes one lazily created MessageNotifyManager to login, logout and browser
 * background/foreground notifications. The interceptor and adapter-creator methods delegate to
 * MessageInterceptorsManager and MessageAdapterCreatorManager.
 */
package com.gallafen.mall.message

import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.api.MessageType
import com.gallafen.mall.message.badge.MessageNotifyManager
import com.gallafen.mall.message.model.BizType
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder

@ServiceRegister(serviceInterface = IMessageService::class)
class MessageServiceImpl : IMessageService {

    override fun init() {
        ServiceLocator.explicitGetService(IPushService::class.java)
            ?.registerBizType(
                arrayOf(BizType.OPERATE, BizType.CHAT)
                    .map { it.code }
                    .toTypedArray(),
                MessageServiceImplInitCallback()
            )
    }

    /**
     * Each registration fetches the environment again; when the holder or its environment is null,
     * that registration is skipped.
     */
    override fun registerGlobalNotify() {
        GundamEnvironmentHolder.getInstance()
            ?.getEnvironment()
            ?.registerNotification("action_account_login", messageLoginManager)
        GundamEnvironmentHolder.getInstance()
            ?.getEnvironment()
            ?.registerNotification("action_account_logout", messageLoginManager)
        GundamEnvironmentHolder.getInstance()
            ?.getEnvironment()
            ?.registerNotification("browser_notification_background", messageLoginManager)
        GundamEnvironmentHolder.getInstance()
            ?.getEnvironment()
            ?.registerNotification("browser_notification_foreground", messageLoginManager)
    }

    override fun registerShowMessageInterceptor(key: String) {
        MessageInterceptorsManager.getInstance().register(key)
    }

    /**
     * The filter gets the key and the message; how its result is used is decided by
     * MessageInterceptorsManager.
     */
    override fun registerShowMessageInterceptor(key: String, isReceiveMessage: (String, AgooMessage) -> Boolean) {
        MessageInterceptorsManager.getInstance().registerWithFilter(key, isReceiveMessage)
    }

    /**
     * All four notification registrations share this manager, so one object receives login, logout
     * and browser events.
     */
    private val messageLoginManager: MessageNotifyManager by lazy { MessageNotifyManager() }

    /**
     * Returns false when a creator with the same priority is already registered for this message
     * type.
     */
    override fun registerMessageCenterAdapterCreator(message: MessageType, creator: MessageItemAdapterCreator): Boolean {
        return MessageAdapterCreatorManager
            .getInstance()
            .registerAdapterCreator(message, creator)
    }

    override fun unregisterShowMessageInterceptor(key: String) {
        MessageInterceptorsManager.getInstance().unregister(key)
    }
}
