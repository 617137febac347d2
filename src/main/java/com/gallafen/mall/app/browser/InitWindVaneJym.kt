/*
 * Launch task that registers the UC web core download locations and then initializes the
 * Diablobase webview. The webview settings come from the app options, the build constants and
 * WebConfigHolder's web config. A flag on the instance makes later run calls on the same task
 * return without redoing the setup.
 */
package com.gallafen.mall.app.browser

import config.BuildConstants
import com.aligame.superlaunch.task.LaunchTask
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import com.r2.diablo.base.webview.ktx.webview
import com.r2.diablo.base.webview.ktx.webviewSettings
import com.taobao.uc.UCSoSettings
import webconfig.WebConfigHolder

class InitWindVaneJym : LaunchTask("InitWindVane") {

    /**
     * Set only after initialize returns, so a run that throws before then leaves it false and a
     * later run on this instance tries again.
     */
    private var isInit: Boolean = false

    override fun run() {
        if (isInit) {
            return
        }
        // The kernel library locations are registered before the webview is initialized, with one
        // URL for each debug or release build on 32-bit or 64-bit ARM.
        UCSoSettings.getInstance()
            .setUCCoreDebug32("http://downloads.example/diablo_u4_kernel/debug/armeabi-v7a/libkernelu4_zip_uc_276.so")
            .setUCCoreDebug64("http://downloads.example/diablo_u4_kernel/debug/arm64-v8a/libkernelu4_zip_uc_276.so")
            .setUCCoreRelease32("http://downloads.example/diablo_u4_kernel/release/armeabi-v7a/libkernelu4_zip_uc_276.so")
            .setUCCoreRelease64("http://downloads.example/diablo_u4_kernel/release/arm64-v8a/libkernelu4_zip_uc_276.so");
        Diablobase.webview.initialize(webviewSettings{
            setAppId(Diablobase.app.options.appKey)
            setTtid(Diablobase.app.options.channelId)
            setWvJsbridge(true)
            setWvMonitor(true)
            setWvDebug(Diablobase.app.options.isDebug)
            setWvPackage(true)
            setZCache(true)
            setDegradeAliNetwork(true)
            setUploadService(true)
            setWvPackage(true)
            setDownloadU4Core(false)
            setAppTag(Diablobase.app.options.appName)
            // Authority is the application id with .FileProvider appended.
            setFileAuthority("${BuildConstants.APPLICATION_ID}.FileProvider")
            // These three are null when WebConfigHolder has no web config; the nulls are passed
            // through unchanged.
            setUcsdkappkeySec(WebConfigHolder.getWebConfig()?.getUcSDKAppKeySec())
            setBridgeSet(WebConfigHolder.getWebConfig()?.getIWVBridgeSet())
            setBizAcLogStatHandler(WebConfigHolder.getWebConfig()?.getBizStatHandler())
        })
        isInit = true
    }
}
