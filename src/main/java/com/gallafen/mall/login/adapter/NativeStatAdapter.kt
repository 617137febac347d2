package com.gallafen.mall.login.adapter

import android.app.Activity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter

/** The app's current activity, as the page framework tracks it. */
class NativeStatAdapter : INativeStateAdapter {
    override fun getCurrentActivity(): Activity? = Environment.get().currentActivity

    override fun isForeground(): Boolean = Environment.get().currentActivity != null
}
