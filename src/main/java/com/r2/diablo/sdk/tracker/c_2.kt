package com.r2.diablo.sdk.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.tracker.listener.ViewsObservers

/**
 * The page tracker handed to the metalog SDK at start-up: names pages by their @PageName and
 * watches each resumed activity's views for exposures (once per process).
 */
class c_2 {

    init {
        DiablobaseApp.getInstance()?.application?.let { attach(it) }
    }

    /** The page name of a page object (@PageName), else its class name. */
    fun getPageName(page: Any?): String? =
        page?.javaClass?.getAnnotation(PageName::class.java)?.value ?: page?.javaClass?.simpleName

    private fun attach(application: Application) {
        synchronized(c_2::class.java) {
            if (attached) return
            attached = true
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = ViewsObservers.start(activity)
            override fun onActivityPaused(activity: Activity) = ViewsObservers.stop(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        @Volatile
        private var attached = false
    }
}
