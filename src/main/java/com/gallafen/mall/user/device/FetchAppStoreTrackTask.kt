/*
 * Handles app store install tracking once at launch. It logs the channel track info as a stat
 * event and sends it to a backend API, whose returned string is used as a page route. run() checks
 * and sets a preference flag before it loads the track info, then posts the work to the main
 * thread. There, reportTrackInfo sends the request from the current BaseActivity.
 * TrackReportCallback opens the returned route only if the router's index page is still the
 * foreground fragment.
 */
package com.gallafen.mall.user.device

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.base.common.AppStoreTracker
import com.gallafen.base.common.AppStoreTrackInfo
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopRequestInfo
import com.gallafen.common.stat.StatTracker
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import environment.AppContext
import logging.AppLogger
import router.PageRouter
import threading.MainThreadPoster

class FetchAppStoreTrackTask : LaunchTask("FetchAppStoreTrackTask") {
    /**
     * 上报trackInfo并请求后台服务接口，根据返回结果跳转
     */
    private fun reportTrackInfo(trackInfo: AppStoreTrackInfo) {
        // k1 to k3 carry the store entry, install-finish and download-start times from the track
        // info.
        StatTracker.newEvent("app_install_track_info").setPosition("appstorechannel", "", "").put("url", trackInfo.trackInfo)
            .put("k1", trackInfo.enterAgTime)
            .put("k2", trackInfo.installedFinishTime)
            .put("k3", trackInfo.startDownloadTime)
            .commit()
        val tempActivity: Activity? = GundamEnvironmentHolder.getInstance().environment.currentActivity
        // If the current activity is not a BaseActivity, the stat event is still sent, but no
        // request is made and no jump happens.
        val activity = if (tempActivity is BaseActivity) tempActivity else null
        if (activity != null) {
            val data = JSONObject()
            data.put("api", "mtop.jym.appserver.home.first.install.pull.get")
            data.put("v", "1.0")
            val params = JSONObject()
            params["channelJson"] = trackInfo.trackInfo
            data.put("bizParams", params)
            DiabloMtopAPI.request(activity, data, TrackReportCallback(activity))
        }
    }

    /**
     * Keeps the activity that made the request so the reply can check which fragment it is
     * showing.
     */
    internal class TrackReportCallback(private val activity: BaseActivity) :
        MtopCallback<DiabloDataResult<String>> {
        override fun onSuccess(action: MtopRequestInfo, result: DiabloDataResult<String>) {
            AppLogger.debug("FetchAppStoreTrackTask report result=" + result.result)
            // An empty result means the backend has no page to open.
            if (TextUtils.isEmpty(result.result)) {
                return
            }
            val current: Fragment? = activity.currentFragment
            // Compares class names so the jump happens only while the user is still on the
            // router's index page. On any other page the result is dropped.
            if (current != null && current.javaClass.name == PageRouter.INSTANCE.createIndexPage().targetClassName) {
                val alive =
                    if (current is BaseFragment) current else null
                // A fragment that is not a BaseFragment, or one in the background, also drops the
                // result.
                if (alive != null && alive.isForeground()) {
                    Navigation.jumpTo(result.result, null)
                    StatTracker.newEvent("appstorechannelpullup").setPosition("appstorechannelpullup", "", "")
                        .put("url", result.result).commit()
                }
            }
        }

        override fun onError(action: MtopRequestInfo, code: String?, msg: String?) {
            AppLogger.error("FetchAppStoreTrackTask report fail $code, $msg")
        }
    }

    override fun run() {
        AppStoreTracker.initialize()
        // 安装渠道信息只加载一次，加载后做记录
        val prefs = AppContext.getInstance().preferences
        // The flag is set before loading, so a null track info or a failed request still counts as
        // done and is never retried.
        if (prefs.get("load_app_install_track_info", false)) {
            AppLogger.debug("FetchAppStoreTrackTask AppStoreTrackInfo already loaded, just return!")
            return
        }
        prefs.put("load_app_install_track_info", true)
        val trackInfo: AppStoreTrackInfo? = AppStoreTracker.loadTrackInfo()
        if (trackInfo != null) {
            AppLogger.debug("FetchAppStoreTrackTask trackInfo= " + trackInfo)
            // reportTrackInfo reads the current activity and starts the request, so it runs on the
            // main thread rather than on the thread that called run().
            MainThreadPoster.execute {
                reportTrackInfo(trackInfo)
            }
        }
    }

    companion object
}
