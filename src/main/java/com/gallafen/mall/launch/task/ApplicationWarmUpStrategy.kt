package com.gallafen.mall.launch.task

import android.app.Application

/**
 * Handed to the image loader at start-up: the application it runs in and how long (ms) it may
 * spend warming up.
 */
interface ApplicationWarmUpStrategy {
    fun warmUpWithinMillis(): Int

    fun application(): Application
}
