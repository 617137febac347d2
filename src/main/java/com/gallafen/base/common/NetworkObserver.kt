/*
 * Watches the legacy CONNECTIVITY_ACTION broadcast and reports the current connected state to a
 * listener on each change. NetworkObserverFactory.create builds and starts the observer. shutdown
 * unregisters it, and the registered flag makes repeated shutdown calls do nothing.
 */
package com.gallafen.base.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Tells [listener] whether the device is connected each time connectivity changes, until
 * [shutdown].
 */
class NetworkObserver internal constructor(context: Context, private val listener: Listener) {

    fun interface Listener {
        fun onNetworkChanged(connected: Boolean)
    }

    /**
     * The application context is used so that the registration does not hold an activity, falling
     * back to the given context when there is none.
     */
    private val appContext: Context = context.applicationContext ?: context
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Registering for this sticky broadcast delivers the last one at once. Skipping it
            // means the listener hears only real changes after start.
            if (isInitialStickyBroadcast) {
                return
            }
            // The state is read again from ConnectivityManager, not taken from the intent.
            listener.onNetworkChanged(isConnected(appContext))
        }
    }

    internal fun start(): NetworkObserver {
        @Suppress("DEPRECATION")
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registered = true
        return this
    }

    fun shutdown() {
        if (registered) {
            registered = false
            appContext.unregisterReceiver(receiver)
        }
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            // No active network, or one that is not connected, gives false.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}

object NetworkObserverFactory {
    /** Starts observing connectivity for [listener]; stop with [NetworkObserver.shutdown]. */
    @JvmStatic
    fun create(context: Context, listener: NetworkObserver.Listener): NetworkObserver {
        return NetworkObserver(context, listener).start()
    }
}
