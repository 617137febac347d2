/*
 * A launch task that creates the WeChat API object for the app context and registers this app's id
 * with it, logging the outcome.
 */
package com.gallafen.mall.launch.task

import com.aligame.superlaunch.task.LaunchTask
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import environment.AppContext
import logging.AppLogger

/** Registers the app with WeChat, through which pages are shared. */
class InitShare : LaunchTask("InitShare") {

    override fun run() {
        val api = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), WX_APP_ID, true)
        // A null API object is logged as registered=false.
        val registered = api?.registerApp(WX_APP_ID) ?: false
        AppLogger.info("InitShare: WeChat registered=$registered")
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }
}
