/*
 * Contract for a privacy service that checks the consent dialog, runs a callback, and takes a
 * launch adapter.
 */
package com.gallafen.privacy.api

import android.app.Activity

interface IPrivacyService {

    /**
     * 检查隐私弹窗并执行回调
     */
    fun checkPrivacyDialog(activity: Activity?, callback: () -> Unit)

    /**
     * 判断是否可以显示隐私弹窗
     */
    fun canShowPrivacy(): Boolean

    /**
     * 设置启动适配器
     */
    fun setLaunchAdapter(adapter: LaunchAdapter?)
}
