package com.gallafen.base.common

import android.content.Intent
import environment.AppContext

object NavigationIntents {
    /**
     * An intent that brings up the app: its launcher activity, or (without one) a view intent
     * limited to the app's own package.
     */
    @JvmStatic
    fun createLaunchIntent(): Intent? {
        val context = AppContext.getInstance().application ?: return null
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_VIEW).setPackage(context.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
