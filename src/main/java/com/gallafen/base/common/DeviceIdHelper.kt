package com.gallafen.base.common

import environment.AppContext
import java.util.UUID

/**
 * The app's own device ids: a uuid made once per installation and kept in the app store, and the
 * OAID once the OAID lookup has stored one under "oaid" (empty until then).
 */
object DeviceIdHelper {
    private const val KEY_UUID = "device_uuid"
    private const val KEY_OAID = "oaid"

    @Synchronized
    fun getUuid(): String {
        val store = AppContext.getInstance().getStorage()
        var uuid = store.get(KEY_UUID, "")
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            store.put(KEY_UUID, uuid)
        }
        return uuid
    }

    fun getOaid(): String = AppContext.getInstance().getStorage().get(KEY_OAID, "")

    fun setOaid(oaid: String?) {
        AppContext.getInstance().getStorage().put(KEY_OAID, oaid ?: "")
    }
}
