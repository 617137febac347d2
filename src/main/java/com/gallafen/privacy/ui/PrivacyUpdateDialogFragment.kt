/*
 * Shows a non-cancelable dialog asking the user to accept updated protocols. updateProtocols must
 * be set before the dialog is created, or no link text is built. Agreeing stores the current time
 * under one key per protocol name, logs a click stat and dismisses. Declining rewrites the same
 * dialog into a last-chance prompt, where declining again kills the process. lastChance marks that
 * switch and is reset on each build.
 */
package com.gallafen.privacy.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.keyboard.BaseDialog
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.privacy.PrivacyDialogIds
import com.gallafen.privacy.PrivacyDialogLayouts
import com.gallafen.privacy.PrivacyDialogStyles
import com.gallafen.privacy.PrivacyStrings
import com.gallafen.privacy.ProtocolInfo
import environment.AppContext
import logging.AppLogger

class PrivacyUpdateDialogFragment : BaseWindowDialogFragment() {

    var updateProtocols: MutableList<ProtocolInfo>? = null
    private var lastChance = false

    /**
     * When updateProtocols is null nothing is stored and no click stat is sent; an empty list
     * still sends the stat.
     */
    private fun doAuthorization() {
        updateProtocols?.let {
            // The time is read once before the loop, so every protocol agreed together stores the
            // same value.
            val agreeTime = System.currentTimeMillis()
            val kvStorage = AppContext.getInstance().keyValueStorage
            for (protocol in it) {
                kvStorage.put("key_privacy_agree_time_${protocol.name}", agreeTime)
            }

            StatTracker.click().setArgs("privacyupdatedialog", "agree", "").commit()
        }
    }

    /**
     * Looks views up again through getDialog() and replaces their listeners, so if no dialog
     * exists every safe call does nothing.
     */
    private fun showLastChance() {
        lastChance = true

        // 更新标题
        val logoText = getDialog()?.findViewById<TextView>(PrivacyDialogIds.title)
        // 更新文本内容
        val contentTextView = getDialog()?.findViewById<TextView>(PrivacyDialogIds.content)
        // 更新第一个按钮文案
        val acceptBtnView = getDialog()?.findViewById<TextView>(PrivacyDialogIds.agree)
        // 更新第二个按钮文案
        val cancelBtnView = getDialog()?.findViewById<TextView>(PrivacyDialogIds.disagree)

        logoText?.text = "温馨提示"
        acceptBtnView?.text = "同意并继续使用"
        cancelBtnView?.text = "仍不同意"

        updateProtocols?.let {
            contentTextView?.apply {
                text = PrivacyDialogUtils.buildProtocolLinkText(activity,
                        AppContext.getInstance().application.resources.getString(PrivacyStrings.second_privacy_content), it)
            }
        }

        // Declining the second prompt ends the app's own process instead of dismissing the dialog.
        cancelBtnView?.setOnClickListener { Process.killProcess(Process.myPid()) }
        acceptBtnView?.setOnClickListener {
            doAuthorization()
            getDialog()?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppLogger.log("checkPrivacyUpdate onCreateDialog")

        // Reset so a re-created dialog starts on the first prompt.
        lastChance = false
        val dialog = BaseDialog(getActivity(), PrivacyDialogStyles.dialog)
        dialog.setContentView(PrivacyDialogLayouts.dialog_privacy_update)


        val contentTextView = dialog.findViewById<TextView>(PrivacyDialogIds.content)
        val acceptBtnView = dialog.findViewById<TextView>(PrivacyDialogIds.agree)
        val cancelBtnView = dialog.findViewById<TextView>(PrivacyDialogIds.disagree)

        acceptBtnView?.text = "同意并继续"
        cancelBtnView?.text = "不同意"
        contentTextView.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod makes the protocol links clickable, and the transparent highlight
        // hides the press tint.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()

        updateProtocols?.let {
            contentTextView.apply {
                text = PrivacyDialogUtils.buildProtocolLinkText(activity,
                        AppContext.getInstance().application.resources.getString(PrivacyStrings.privacy_update_content), it)
            }
        }

        // The first decline only switches to the last-chance prompt and does not dismiss.
        cancelBtnView.setOnClickListener { showLastChance() }

        acceptBtnView.setOnClickListener {
            doAuthorization()
            dialog.dismiss()
        }

        dialog.setCancelable(false)// 禁止点击物理back键
        dialog.setCanceledOnTouchOutside(false)// 禁止点击弹窗外部取消弹窗
        dialog.setOnShowListener { StatTracker.exposure().setArgs("privacyupdatedialog", "", "").commit() }
        // The fragment is marked non-cancelable as well as the dialog's own flags.
        setCancelable(false)

        return dialog
    }

    override fun getPriority(): Int {
        return 1100
    }
}
