/*
 * Builds the rating prompt from the push's EvaluateDTO and falls back to built-in texts where
 * fields are missing. It logs one exposure when the dialog is built and one click for either
 * button. The positive button opens the DTO link or the store page found by package name; the
 * negative button only logs.
 */
package com.gallafen.mall.evaluate

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.StatTracker
import com.r2.diablo.arch.library.base.util.JsonUtil
import logging.AppLogger

/**
 * Asks the user to rate the app. The argument "evaluate" carries the push's EvaluateDTO JSON; "去评价"
 * opens its link (or this app's store page), "以后再说" closes.
 */
class EvaluateAppDialogFragment : BaseWindowDialogFragment() {

    /**
     * Creates and attaches an empty argument bundle on first use, so callers can put "evaluate"
     * into it before the dialog is shown.
     */
    val bundleArguments: Bundle
        get() = arguments ?: Bundle().also { arguments = it }

    override fun getPriority(): Int = 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing or malformed JSON leaves dto null, so the dialog uses its default title, message
        // and store link.
        val dto = try {
            JsonUtil.parseObject(bundleArguments.getString("evaluate"), EvaluateDTO::class.java)
        } catch (e: Exception) {
            null
        }
        StatTracker.exposure("show").setSpm("evaluate_app", "dialog", "0").commit()
        return AlertDialog.Builder(requireContext())
            .setTitle(dto?.title ?: "喜欢这个应用吗？")
            .setMessage(dto?.content ?: "去应用商店给我们评个分吧")
            .setPositiveButton("去评价") { _, _ ->
                StatTracker.click("click").setSpm("evaluate_app", "dialog", "go").commit()
                openStore(dto?.jumpUrl)
            }
            .setNegativeButton("以后再说") { _, _ ->
                StatTracker.click("click").setSpm("evaluate_app", "dialog", "later").commit()
            }
            .create()
    }

    private fun openStore(url: String?) {
        val ctx = context ?: return
        val target = if (url.isNullOrEmpty()) "market://details?id=" + ctx.packageName else url
        try {
            // NEW_TASK allows the start from a non-activity context; when no app can handle the
            // link, the error is logged and nothing else happens.
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            AppLogger.e("没有找到应用商店")
        }
    }
}
