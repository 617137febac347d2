package com.gallafen.notificaiton

import androidx.fragment.app.FragmentActivity
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.notificaiton.ui.NotifyDialogFragment
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import environment.AppContext
import threading.MainThreadPoster
import java.text.SimpleDateFormat
import java.util.Date

/**
 * When the app may not post notifications, asks the user (NotifyDialogFragment) to allow them, at
 * most once a day: the dialog stores the day it was shown under KEY_TIME_SHOW_NOTIFY.
 */
class InitNotifyTask : LaunchTask("InitNotify") {
    override fun run() {
        val service = ServiceLocator.getService(INotificationService::class.java) ?: return
        if (service.isNotificationEnabled()) {
            return
        }
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (AppContext.getInstance().getKeyValueStore().getString(KEY_TIME_SHOW_NOTIFY, null) == today) {
            return
        }
        MainThreadPoster.post(Runnable {
            val activity = GundamEnvironmentHolder.getInstance()?.getEnvironment()?.currentActivity as? FragmentActivity
            if (activity != null && !activity.isFinishing) {
                NotifyDialogFragment().showWindow(activity.supportFragmentManager, TAG)
            }
        })
    }

    companion object {
        const val KEY_TIME_SHOW_NOTIFY = "KEY_TIME_SHOW_NOTIFY"
        private const val TAG = "NotifyDialogFragment"
    }
}
