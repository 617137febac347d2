package com.r2.diablo.sdk.passport.account.connect.entry

import android.net.Uri

/**
 * Hands a passport connect link to the handler registered for its scheme. [resolve] answers
 * (handled, detail): handled is true when a handler took the link; with none it is false and the
 * caller goes on with the link itself.
 */
object ConnectEntry {

    /** Takes a connect link; returns true when it handled it. */
    fun interface Handler {
        fun handle(uri: Uri): Boolean
    }

    private val handlers = LinkedHashMap<String, Handler>()

    @JvmStatic
    @Synchronized
    fun register(scheme: String, handler: Handler) {
        handlers[scheme.lowercase()] = handler
        service.ServiceHub.get().connectComponent.registerScheme(scheme)
    }

    @JvmStatic
    fun resolve(uri: Uri?): Pair<Boolean, String?> {
        if (uri == null) return Pair(false, null)
        val handler = synchronized(this) { handlers[uri.scheme?.lowercase()] } ?: return Pair(false, null)
        return Pair(handler.handle(uri), uri.toString())
    }
}
