/*
 * Checks for a newer app version and takes the user through downloading and installing it.
 * checkUpgrade sends this build's version to the gateway on an IO coroutine, then moves to the
 * main thread to show the dialog or a toast and answer the callback. The confirm button starts
 * DownloadHelper, whose task updates arrive in onDownloadState. A finished download's path and
 * version are stored in preferences, so that cleanInstalledPackage can delete the package at a
 * later start. The dialog field is the only shared state and keeps at most one dialog on screen.
 */
package com.gallafen.upgrade

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.MtopClient
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.vip.gcmall.R
import config.BuildConstants
import download.DownloadTask
import environment.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import params.ApiParamsBuilder
import threading.MainThreadPoster
import java.io.File

/**
 * Asks the gateway (mtop.jym.appserver.app.upgrade.check) whether a version newer than this
 * build's is out. If so, an upgrade dialog is shown on the activity; "upgrade" downloads the
 * package with [DownloadHelper] (md5-checked) and hands it to the system installer. A forced
 * upgrade has no cancel button and cannot be dismissed. A manual check that finds nothing newer
 * says so in a toast.
 */
@ServiceRegister(serviceInterface = IUpgradeService::class)
class UpgradeService : IUpgradeService {

    /** The dialog on screen, if any (so that a second check does not stack another). */
    private var dialog: Dialog? = null

    override fun checkUpgrade(activity: Activity?, callback: IUpgradeService.UpgradeCallback?, manual: Boolean) {
        val params = ApiParamsBuilder.builder()
            .putInt("versionCode", BuildConstants.versionCode)
            .put("versionName", BuildConstants.versionName)
            .put("channelId", BuildConstants.channelId)
            .build()
        GlobalScope.launch(Dispatchers.IO) {
            val response = MtopClient.create(UpgradeApi::class.java).check(params)
            val info = response.data
            // A new version needs a successful answer, a body, a versionCode strictly above the
            // build's and a download URL. With build 120, an answer of 120 is not new, and 121
            // with an empty URL is not new either.
            val hasNew = response.isSuccess && info != null && info.versionCode > BuildConstants.versionCode &&
                !info.downloadUrl.isNullOrEmpty()
            AppLogger.info("UpgradeService check: success=${response.isSuccess} hasNew=$hasNew manual=$manual")
            // The dialog, toast and callback must run on the main thread.
            MainThreadPoster.runOnUiThread {
                // A new version shows the dialog whether or not the check was manual. Otherwise an
                // automatic check stays silent and a manual one reports that it is up to date or
                // that the check failed.
                when {
                    hasNew -> showDialog(activity, info!!)
                    !manual -> Unit
                    response.isSuccess -> ToastUtil.show(LATEST)
                    else -> ToastUtil.show(CHECK_FAILED)
                }
                // The callback gets hasNew even when showDialog returned without showing anything.
                callback?.onResult(hasNew)
            }
        }
    }

    private fun showDialog(activity: Activity?, info: UpgradeInfo) {
        // Nothing is shown when the activity is gone or a dialog is already on screen.
        if (activity == null || activity.isFinishing || dialog?.isShowing == true) return
        val d = Dialog(activity, UpgradeResIdsC.firstStyleId)
        d.setContentView(UpgradeResIdsB.firstResId)
        // A forced upgrade cannot be dismissed with back; a touch outside never dismisses the
        // dialog.
        d.setCancelable(!info.forceUpgrade)
        d.setCanceledOnTouchOutside(false)
        d.findViewById<TextView>(R.id.upgrade_title).text = info.title ?: "发现新版本 V${info.versionName ?: ""}"
        d.findViewById<TextView>(R.id.upgrade_content).text = info.content ?: ""
        val cancel = d.findViewById<TextView>(R.id.upgrade_cancel)
        cancel.visibility = if (info.forceUpgrade) View.GONE else View.VISIBLE
        cancel.setOnClickListener { d.dismiss() }
        val confirm = d.findViewById<TextView>(R.id.upgrade_confirm)
        confirm.setTextColor(ContextCompat.getColor(activity, UpgradeResIdsA.resourceId))
        confirm.setOnClickListener {
            // Disabling the button stops repeated taps from starting a second download.
            confirm.isEnabled = false
            confirm.text = "下载中"
            DownloadHelper(info.downloadUrl, info.md5) { task -> onDownloadState(d, confirm, info, task) }.startDownload()
        }
        // The field is cleared only if it still points to this dialog.
        d.setOnDismissListener { if (dialog === d) dialog = null }
        dialog = d
        d.show()
    }

    private fun onDownloadState(d: Dialog, confirm: TextView, info: UpgradeInfo, task: DownloadTask) {
        when (task.state) {
            1 -> confirm.text = "下载中 ${task.progress}%"
            2 -> {
                // These keys are read by cleanInstalledPackage at a later start.
                AppContext.getInstance().preferences.put(KEY_APK_PATH, task.filePath)
                AppContext.getInstance().preferences.put(KEY_APK_VERSION, info.versionCode)
                confirm.isEnabled = true
                confirm.text = "立即安装"
                // The button is rebound to installing, so the user can open the installer again; a
                // forced dialog stays open for that.
                confirm.setOnClickListener { install(File(task.filePath)) }
                install(File(task.filePath))
                if (!info.forceUpgrade) d.dismiss()
            }
            4 -> {
                ToastUtil.show("下载失败，请稍后再试")
                // The button keeps its original listener, so tapping it starts a new download.
                confirm.isEnabled = true
                confirm.text = "重新下载"
            }
        }
    }

    /** Hands the package to the system installer. */
    private fun install(file: File) {
        val context = AppContext.getInstance().getContext()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "${BuildConstants.APPLICATION_ID}.FileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no activity can handle the intent, the failure is logged and shown in a toast
        // instead of crashing.
        try {
            context.startActivity(intent)
        } catch (e: RuntimeException) {
            AppLogger.error("UpgradeService install failed: $e")
            ToastUtil.show("安装失败，请稍后再试")
        }
    }

    /** Removes the package downloaded earlier once its version (or a newer one) is installed. */
    fun cleanInstalledPackage() {
        val storage = AppContext.getInstance().preferences
        val path = storage[KEY_APK_PATH, ""]
        // Stops when nothing is stored, or when the stored version is newer than the running
        // build. With 121 stored, a running 120 keeps the package and a running 121 deletes it.
        if (path.isEmpty() || storage[KEY_APK_VERSION, 0] > BuildConstants.versionCode) return
        File(path).delete()
        // The keys are removed whether or not the delete succeeded.
        storage.remove(KEY_APK_PATH)
        storage.remove(KEY_APK_VERSION)
    }

    companion object {
        const val LATEST = "已是最新版本"
        private const val CHECK_FAILED = "检查更新失败，请稍后再试"
        private const val KEY_APK_PATH = "upgrade_apk_path"
        private const val KEY_APK_VERSION = "upgrade_apk_version"
    }
}
