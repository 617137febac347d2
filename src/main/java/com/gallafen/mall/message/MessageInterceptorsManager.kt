package com.gallafen.mall.message

import android.net.Uri
import com.gallafen.mall.message.badge.NotifyUrlCallback
import com.gallafen.push.api.model.AgooMessage

/**
 * Pages that show messages themselves (a chat, the message centre, a web page of those) register
 * here while they are in front; while any is registered, a push is not shown as an in-app banner.
 * A page registered with a filter intercepts only the messages its filter takes.
 */
class MessageInterceptorsManager private constructor() {

    private val interceptors = LinkedHashMap<String, ((String, AgooMessage) -> Boolean)?>()

    @Synchronized
    fun register(key: String) {
        interceptors[key] = null
    }

    @Synchronized
    fun registerWithFilter(key: String, isReceiveMessage: (String, AgooMessage) -> Boolean) {
        interceptors[key] = isReceiveMessage
    }

    @Synchronized
    fun unregister(key: String) {
        interceptors.remove(key)
    }

    @Synchronized
    fun isIntercepted(msg: AgooMessage): Boolean {
        return interceptors.any { (key, filter) -> filter == null || filter(key, msg) }
    }

    fun enterPage(pageName: String) {
        register(pageName)
    }

    fun leavePage(pageName: String) {
        unregister(pageName)
    }

    /** A web page went to the background: it no longer intercepts. */
    fun handleUrl(url: String) {
        leavePage(url)
    }

    /** A web page came to the front: [callback] is told whether it shows messages itself. */
    fun handleUrlWithCallback(url: String, callback: NotifyUrlCallback) {
        callback.onResult(isMessagePage(url))
    }

    private fun isMessagePage(url: String): Boolean {
        val path = try {
            Uri.parse(url).path
        } catch (e: Exception) {
            null
        } ?: return false
        return MESSAGE_PATHS.any { path.startsWith(it) }
    }

    companion object {
        /** Paths of the web pages that show conversations or the message list. */
        private val MESSAGE_PATHS = listOf("/conversation", "/message")

        private val INSTANCE by lazy { MessageInterceptorsManager() }

        @JvmStatic
        fun getInstance(): MessageInterceptorsManager = INSTANCE

        @JvmStatic
        fun instance(): MessageInterceptorsManager = INSTANCE
    }
}
