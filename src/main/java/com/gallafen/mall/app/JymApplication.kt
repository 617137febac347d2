/*
 * Application entry point that brings the app up in a fixed order in onCreate. It stamps the start
 * time, configures the Diablobase SDK and ServiceLocator, and fills the shared AppContext with
 * this application and its MMKV storage. Only then does it call super.onCreate, start SuperLaunch
 * with the same start time and bind the app delegate. Finally it registers for launch timing and
 * activity lifecycle callbacks so it hears foreground and background changes. LaunchListener turns
 * SuperLaunch boot and stage reports into stat events.
 */
package com.gallafen.mall.app

import android.app.Application
import android.os.SystemClock
import delegate.AppDelegate
import appdelegate.AppDelegateConfig
import boot.BootListener
import com.alibaba.fastjson.JSONObject
import com.gallafen.arch.storagekv.MMKVStorage
import logging.AppLogger as AppLog
import com.gallafen.base.common.StartupClock
import com.gallafen.browser.api.IBrowserService
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.app.stat.StartupTimeData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.base.perf.ktx.perfSettings
import com.taobao.application.common.ApmManager
import config.BuildConstants
import environment.AppContext
import env.AppEnv
import launch.SuperLaunch
import logging.AppLogger
import provider.AppDelegateProvider
import security.SecurityConfig

/**
 * Listens to its own app status changes; it is added as a listener at the very end of onCreate.
 */
class JymApplication : Application(), ActivityStatusManager.AppStatusListener {

    /**
     * Set only when AppDelegateProvider returns a delegate; otherwise it stays null and nothing is
     * bound.
     */
    private var delegate: AppDelegate? = null

    /**
     * Runs first in onCreate, so DiablobaseApp and ServiceLocator are ready before SuperLaunch and
     * the delegate look up services.
     */
    private fun initGlobal() {

        // The channel id is set before the SDK options are built.
        BuildConstants.channelId = "JTH_1"

        val options = DiablobaseOptions.Builder()
            .setAppKey("YOUR_APP_KEY")
            .setAppBuild("1.4.0")
            .setProjectId("com.vip.gcmall")
            .setApplicationId("com.vip.gcmall")
            .setApplicationPackageName("com.vip.gcmall")
            .setAppVersion("1.4.0")
            .setAppVersionCode(1040)
            .setBuildId("20240522141132")
            .setMonitorStatus(1)
            .setAppName("DemoMall")
            .setDomain(
                "acs.waptest.taobao.com",
                "acs-wapa.demoapp.example",
                "acs-m.demoapp.example"
            )
            .setAppDebug(false)
            .build()
        DiablobaseApp.initializeApp(this, options)
        ServiceLocator.init(this, false)
    }

    // 超级Launch初始化
    private fun initSuperLaunch(startTime: Long) {
        // The security settings get a callback that ignores both of its arguments. The performance
        // settings come from an empty builder block, so nothing is set on them.
        val securitySettings = SecurityConfig.createSettings { _, _ -> }
        val performanceSettings = perfSettings { }
        // The start time is the uptime taken at the top of onCreate, so launch timing includes
        // everything done before this call. The browser adapter is null when no IBrowserService is
        // registered.
        SuperLaunch.start(
            startTime,
            securitySettings,
            ServiceLocator.getService(IBrowserService::class.java)?.iWindvaneAdapter,
            LaunchListener(),
            performanceSettings,
            "demomall",
            timeoutMillis = 1000
        )
    }

    /**
     * Starts false, so a background event that arrives before any foreground event returns early
     * and logs nothing.
     */
    private var isAppIntoForeground = false

    override fun onAppIntoBackground() {
        if (!isAppIntoForeground) {
            return
        }

        isAppIntoForeground = false

        AppLog.print("DemoApp进入后台运行")
    }

    override fun onAppIntoForeground() {
        isAppIntoForeground = true
    }

    override fun onCreate() {
        // Taken before any initialisation and shared by StartupClock and initSuperLaunch, so both
        // measure from the same instant.
        val uptimeMillis = SystemClock.uptimeMillis()
        StartupClock.setStartTime(uptimeMillis)

        StartupTimeData.recordLaunchStartTime()

        initGlobal()
        AppContext.getInstance().setApplication(this)
        // Storage is initialised before it is handed to AppContext. Both AppContext entries are
        // set before super.onCreate, so later startup code can read them.
        MMKVStorage().apply {
            this.init()
        }.let {
            AppContext.getInstance().setStorage(it)
        }

        super.onCreate()

        // Must follow initGlobal, because it reads IBrowserService from ServiceLocator.
        initSuperLaunch(uptimeMillis)

        delegate = AppDelegateProvider.getDelegate()?.also {
            val appContext = AppDelegateConfig()
            appContext.setPackageName("com.vip.gcmall")
            appContext.setEnvironment(AppEnv.getInstance().getEnvironment())
            appContext.setTaskRegistry(TaskRegistry())

            it.bindApp(this, appContext)
        }

        ApmManager.addAppLaunchListener(StartupTimeData.getInstance())

        // Registers through the application held in AppContext, which is this instance, set
        // earlier in onCreate. The manager then drives onAppIntoForeground and
        // onAppIntoBackground.
        AppContext.getInstance().getApplication().registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
        ActivityStatusManager.getInstance().addAppStatusListener(this)
    }

    // 收集超级Launch回调
    class LaunchListener internal constructor() : BootListener {

        /**
         * The duration may be null and is put into the stat event as it is.
         */
        override fun onBootFinished(duration: Long?) {
            AppLogger.log("Startup ==> onBootFinished: duration = $duration")

            StatTracker.event("startup").put("duration", duration).commit()
        }

        /**
         * Copies the whole stage JSON into one startup_stage event.
         */
        override fun onStageFinished(startupData: JSONObject?) {
            StatTracker.event("startup_stage").putAll(startupData).commit()
        }
    }
}
