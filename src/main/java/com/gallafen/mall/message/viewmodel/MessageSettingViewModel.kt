/*
 * Exposes three notification switches as Boolean properties backed by SettingRepository. Each get
 * and set reads or writes the repository directly under its key, with no caching in the view
 * model. It also offers a query for whether system notifications are enabled.
 */
package com.gallafen.mall.message.viewmodel

import androidx.lifecycle.ViewModel
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import setting.SettingRepository

class MessageSettingViewModel:ViewModel() {

    companion object{
        const val SETTING_INNER_NOTIFY = "topMsgNotification"
        const val SETTING_SHOCK_NOTIFY = "setting_shock_notify"
        const val SETTING_SOUND_NOTIFY = "setting_sound_notify"
    }

    /**
     * The repository is created on the first access to any of the three switches.
     */
    private val repository: SettingRepository by lazy {  SettingRepository() }



    var shockNotifyEnable: Boolean
        get() = repository.getBoolean(SETTING_SHOCK_NOTIFY)
        set(value) {
            repository.putBoolean(SETTING_SHOCK_NOTIFY, value)
        }

    var soundNotifyEnable: Boolean
        get() = repository.getBoolean(SETTING_SOUND_NOTIFY)
        set(value) {
            repository.putBoolean(SETTING_SOUND_NOTIFY, value)
        }


    var innerNotifyEnable :Boolean
        get() = repository.getBoolean(SETTING_INNER_NOTIFY)
        set(value) {
            repository.putBoolean(SETTING_INNER_NOTIFY, value)
        }

    fun systemNotificationPermissionEnable():Boolean {
        // The answer comes from INotificationService at call time, so it reflects any permission
        // change made since the last call.
        return ServiceLocator.getService(INotificationService::class.java).isNotificationEnabled()
    }

}
