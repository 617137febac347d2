package com.gallafen.privacy.ui

import android.app.Activity
import android.content.DialogInterface

object PrivacyCheckDialog {

    /**
     * Holds whatever PrivacyDialogUtils.showPrivacyDialog returned, until the user agrees.
     */
    private var dialogShowing = false

    private fun runCheck(check: () -> Unit) {
        check()
    }

    /**
     * Which button was pressed is ignored; every click runs the callback.
     */
    private fun onDialogClick(check: () -> Unit, di: DialogInterface, i: Int) {
        dialogShowing = false
        runCheck(check)
    }

    /**
     * 显示隐私弹窗
     *
     * @param activity Activity 实例
     * @param callback 用户点击按钮后的回调
     */
    fun showPrivacyDialog(activity: Activity, callback: () -> Unit) {
        dialogShowing = PrivacyDialogUtils.showPrivacyDialog(activity) { di, i ->
            onDialogClick(callback, di, i)
        }
    }

    /**
     * 检查当前隐私弹窗是否正在显示
     */
    fun isDialogShowing(): Boolean = dialogShowing
}
