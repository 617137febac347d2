package com.gallafen.notification.api

import android.app.Activity
import androidx.annotation.Keep
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

@Keep
interface INotificationService {

    /** Shows [msg]: type 1 as a system notification, type 2 as an in-app banner. */
    fun showNotification(type: Int, msg: NotifyMessage)

    /** Whether the app may post notifications (the system switch). */
    fun isNotificationEnabled(): Boolean

    /** Opens the system page of the app's notification settings. */
    fun openNotificationSettingPage(activity: Activity? = null)

    /** The web bridge of this service, if it has one. */
    val bridgeHandler: IWVBridgeHandler?

    companion object {
        const val TYPE_SYSTEM = 1
        const val TYPE_INNER = 2
    }
}
