/*
 * Routes a page's bridge calls by method name. handleSync answers the five questions at once,
 * hands every other listed action to onMain and replies "true", and passes unlisted names to the
 * base handler. handleAsync logs "bizLog" as a stat event, runs other listed methods through
 * handleSync and returns the string through the callback. Container actions work only when the
 * source is an IBrowserContainer. The helpers isInstalled, startGame and urlsOf read the page's
 * arguments for single actions.
 */
package com.gallafen.browser.bridge

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.container.IBrowserContainer
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import config.BuildConstants
import threading.MainThreadPoster

/**
 * The web container's own actions, which a page sends through its bridge object (JymaoClient):
 * window and title bar control on the page's host (IBrowserContainer), opening pages, and a few
 * device questions. Actions that change views run on the main thread; a synchronous action
 * answers "true" once it is handed there, and a question answers its value.
 */
class BrowserBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName(NAME)
        /**
         * Each name in METHODS is registered here, and the same list decides below which calls
         * this class answers itself.
         */
        METHODS.forEach { addMethod(it) }
        setInnerObserver(true)
    }
) {

    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {
        // Null when the page's host is not a browser container; container actions then do nothing,
        // while closeWindow, openWindow, toast and preloadImages still run.
        val container = source as? IBrowserContainer
        // Questions return their value at once on the calling thread, before any hop to the main
        // thread.
        when (method) {
            "getStatusBarHeight" -> return source.statusBarHeight.toString()
            "isPullToRefresh" -> return (container?.isPullToRefresh == true).toString()
            "version_code" -> return BuildConstants.versionCode.toString()
            "isAppInstallSync" -> return isInstalled(source, args?.getString("packageName")).toString()
            "startGame" -> return startGame(source, args?.getString("packageName")).toString()
        }
        // Names outside METHODS belong to the base handler.
        if (method !in METHODS) {
            return super.handleSync(source, method, args)
        }
        onMain {
            when (method) {
                "closeWindow" -> source.close()
                "goBack" -> container?.goBack()
                "clearTranslate" -> container?.clearTranslate()
                "moreItem" -> {
                    // A missing moreItemObject reads as false and hides the icon; the title
                    // changes only when a non-empty one is sent.
                    container?.showMoreIcon(args?.getBooleanValue("moreItemObject") == true)
                    args?.getString("title")?.takeIf { it.isNotEmpty() }?.let { container?.setTitle(it) }
                }
                "showActionBar" -> container?.showActionBar()
                "hideActionBar" -> container?.hiddenActionBar()
                "hideStatus" -> container?.hideStatusBar(args?.getBooleanValue("hideStatus") == true)
                "setActivityTranslate" -> {
                    container?.hideStatusBar(true)
                    // The style flag is the inverse of isWhiteIcon: white icons pass false, and a
                    // missing or false flag passes true.
                    container?.setStatusBarStyle(args?.getBooleanValue("isWhiteIcon") != true)
                }
                "setStatusBarStyle" -> container?.setStatusBarStyle(args?.getBoolean("isDark"))
                "interceptBack" -> container?.interceptBack(args?.getBoolean("intercept"), args?.getString("callbackName"))
                "setWhetherCanCallback" ->
                    container?.setWhetherCanCallback(args?.getBoolean("listenOnBackPress"), args?.getString("callbackName"))
                "setPullToRefresh" -> container?.setPullToRefresh(args?.getBooleanValue("isPullToRefresh") == true)
                "pageLoadComplete" -> container?.pageLoadComplete(args?.getString("pageName"))
                "setSharedInfo" -> container?.setSharedInfo(args)
                "openWindow" -> args?.getString("url")?.takeIf { it.isNotEmpty() }?.let { Navigation.jumpTo(it, null) }
                "toast" -> ToastUtil.showToast(args?.getString("message"))
                "preloadImages" -> urlsOf(args?.get("url")).forEach { ImageUtils.loader.load(it, null) }
            }
        }
        // Off the main thread the action is only queued at this point, so "true" means accepted,
        // not done.
        return "true"
    }

    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if (method == "bizLog") {
            // bizLog is handled before the METHODS check. The event name comes from "action" or
            // "ac", and a missing or empty one fails the call with "no action".
            val action = args?.getString("action") ?: args?.getString("ac")
            if (action.isNullOrEmpty()) {
                callback?.onHandlerCallback(false, "no action", null)
                return
            }
            // Every other argument is copied into the event as a parameter.
            StatTracker.event(action).putAll(args?.filterKeys { it != "action" && it != "ac" }).commit()
            callback?.onHandlerCallback(true, "", null)
            return
        }
        if (method in METHODS) {
            // Listed methods reuse the synchronous path, and its string becomes the callback's
            // result, such as the height for getStatusBarHeight or "true" for a queued action.
            val result = handleSync(source, method, args)
            callback?.onHandlerCallback(true, "", result)
            return
        }
        super.handleAsync(source, method, args, callback)
    }

    private fun onMain(action: () -> Unit) {
        // Runs at once on the main thread; from any other thread the action is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else MainThreadPoster.post { action() }
    }

    private fun isInstalled(source: IWVBridgeSource, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            // A missing context gives false, and a package that is not installed throws
            // NameNotFoundException, which also gives false.
            source.context?.packageManager?.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun startGame(source: IWVBridgeSource, packageName: String?): Boolean {
        val context = source.context ?: return false
        if (packageName.isNullOrEmpty()) return false
        // Null when the package is not installed or has no launcher entry.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        // The context need not be an activity, and starting an activity from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: RuntimeException) {
            // A failed start answers false to the page instead of throwing.
            false
        }
    }

    // Accepts a list, a JSON array string or a single url: "[\"a\",\"\"]" gives ["a"] and "a"
    // gives ["a"]. Nulls and empty strings are dropped.
    private fun urlsOf(value: Any?): List<String> = when (value) {
        is List<*> -> value.mapNotNull { it?.toString() }
        is String -> if (value.trim().startsWith("[")) {
            try {
                JSON.parseArray(value).mapNotNull { it?.toString() }
            } catch (e: RuntimeException) {
                // A string that starts with "[" but does not parse yields no urls.
                emptyList()
            }
        } else listOf(value)
        else -> emptyList()
    }.filter { it.isNotEmpty() }

    companion object {
        const val NAME = "BrowserBridgeHandler"

        private val METHODS = listOf(
            "closeWindow", "goBack", "clearTranslate", "moreItem", "showActionBar", "hideActionBar", "hideStatus",
            "setActivityTranslate", "getStatusBarHeight", "setStatusBarStyle", "interceptBack", "setWhetherCanCallback",
            "setPullToRefresh", "isPullToRefresh", "pageLoadComplete", "setSharedInfo", "openWindow", "toast",
            "version_code", "isAppInstallSync", "startGame", "preloadImages", "bizLog",
        )
    }
}
