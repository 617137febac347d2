package com.gallafen.base.common

import environment.AppContext
import threading.MainThreadPoster

/**
 * The device's OAID (anonymous advertising id). It comes from the handset maker's id service,
 * which this app does not link, so the id stays empty; the answer is cached under KV "oaid".
 */
object OaidHelper {

    @Volatile
    private var oaid: String? = null

    /** Asks for the OAID; [callback] runs on the main thread once the answer is known. */
    @JvmStatic
    fun requestOaid(callback: (() -> Unit)?) {
        if (oaid == null) {
            oaid = AppContext.getInstance().storage.get("oaid", "")
        }
        MainThreadPoster.post { callback?.invoke() }
    }

    /** The OAID, or "" when none is known. */
    @JvmStatic
    fun getOaid(): String = oaid ?: AppContext.getInstance().storage.get("oaid", "")
}
