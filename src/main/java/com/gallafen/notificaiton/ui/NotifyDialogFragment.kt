/*
 * Shows a centered dialog that asks the user to open notification settings, built in
 * onCreateDialog from an inflated layout with a cancel button and an open button. Each overridden
 * method, and each click listener, first asks InstrumentAPI whether the surgeonFlag hook supports
 * its key; if it does, the call goes to the hook and the body is skipped. Clicks and the dialog's
 * creation are reported through StatTracker on the messagewindow location. After a normal show,
 * showWindow stores the current day in the app key-value store. The nested NotifyDialog sizes and
 * centers its own window when constructed.
 */
package com.gallafen.notificaiton.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.keyboard.BaseDialog
import app.keyboard.DialogThemes
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.notificaiton.NotifyLayoutIds
import com.gallafen.notificaiton.NotifyViewIds
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DisplayUtils
import environment.AppContext
import java.text.SimpleDateFormat
import java.util.Date

class NotifyDialogFragment : BaseWindowDialogFragment() {

    companion object {
        // Hotfix hook: when set and supported, calls are redirected to it
        private var surgeonFlag: ISurgeon? = null
    }

    /**
     * The superclass cancel handling runs first, then a click with item_type 2 is logged; when the
     * hook takes the call, neither happens.
     */
    public override fun onCancel(dialog: DialogInterface) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "-1307531834"
            )
        ) {
            surgeon!!.`surgeon$dispatch`("-1307531834", arrayOf<Any?>(this, dialog))
            return
        }
        super.onCancel(dialog)
        StatTracker.click().location("default", "messagewindow", "").put("item_type", 2).commit()
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "-886739343"
            )
        ) {
            // The hook's result is cast to Dialog, so a hook that returns another type makes this
            // line throw.
            return surgeon!!.`surgeon$dispatch`("-886739343", arrayOf<Any?>(this, savedInstanceState)) as Dialog
        }
        // The fragment's activity is nullable and is passed as it is; NotifyDialog's init applies
        // the window layout during construction, so the dialog is sized before any content is set.
        val dialog: NotifyDialog = NotifyDialog(
            this@NotifyDialogFragment
                .activity
        )
        val contentView: View =
            LayoutInflater.from(this@NotifyDialogFragment.context).inflate(NotifyLayoutIds.guideOpenNotify,
                null as ViewGroup?
            )
        contentView.findViewById<View>(NotifyViewIds.cancelButton)
            .setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    val surgeon = surgeonFlag
                    if (InstrumentAPI.support(
                            surgeon,
                            "1311136382"
                        )
                    ) {
                        // Unlike the other hook calls, this one receives the dialog, not the
                        // fragment, as the first array element.
                        surgeon!!.`surgeon$dispatch`("1311136382", arrayOf(dialog, v))
                        return
                    }
                    // cancel() is used rather than dismiss(), so cancel listeners run; for a
                    // DialogFragment this is the path to onCancel and its item_type 2 click.
                    dialog.cancel()
                }
            })
        contentView.findViewById<View>(NotifyViewIds.openButton)
            .setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    val surgeon = surgeonFlag
                    if (InstrumentAPI.support(
                            surgeon,
                            "509573439"
                        )
                    ) {
                        surgeon!!.`surgeon$dispatch`("509573439", arrayOf<Any?>(this@NotifyDialogFragment, dialog, v))
                        return
                    }
                    // The open click is logged with item_type 1 before the service lookup, so it
                    // is recorded even when no settings page opens.
                    StatTracker.click().location("default", "messagewindow", "")
                        .put("item_type", 1).commit()
                    val service: INotificationService? =
                        ServiceLocator.getService(INotificationService::class.java)
                    // If ServiceLocator returns no INotificationService, the settings page is
                    // skipped, but the dialog is still dismissed.
                    if (service != null) {
                        service.openNotificationSettingPage(this@NotifyDialogFragment.activity)
                    }
                    // dismiss() rather than cancel(), so this path does not log the item_type 2
                    // click from onCancel.
                    dialog.dismiss()
                }
            })
        dialog.setContentView(contentView)
        // The exposure is recorded when the dialog is created, before it is actually on screen.
        StatTracker.exposure().location("default", "messagewindow", "").commit()
        return dialog
    }

    public override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "250474345"
            )
        ) {
            surgeon!!.`surgeon$dispatch`(
                "250474345",
                arrayOf<Any?>(this, fragmentManager, tag)
            )
        } else {
            super.showWindow(fragmentManager, tag)
            // Only the day is kept, in the default time zone, so showing the dialog twice on the
            // same day writes the same value.
            val sg: String =
                SimpleDateFormat("yyyy-MM-dd").format(Date())
            AppContext.getInstance().getKeyValueStore().put("KEY_TIME_SHOW_NOTIFY", sg)
        }
    }

    /**
     * Inside this class, surgeonFlag resolves to its own companion's field, not the one in the
     * outer fragment.
     */
    class NotifyDialog(context: Activity?) : BaseDialog(context, DialogThemes.dialogTheme) {
        private fun applyWindowLayout() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(
                    surgeon,
                    "-908825347"
                )
            ) {
                surgeon!!.`surgeon$dispatch`("-908825347", arrayOf<Any?>(this))
                return
            }
            val window: Window? = window
            if (window != null) {
                // Clearing the decor padding keeps theme insets from shrinking the content inside
                // the fixed-width window.
                window.getDecorView().setPadding(0, 0, 0, 0)
                val layoutParams: WindowManager.LayoutParams = window.getAttributes()
                layoutParams.width = DisplayUtils.dpToPx(window.getContext(), (280).toFloat())
                // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the
                // inflated content while the width stays at 280 dp.
                layoutParams.height = -2
                window.setAttributes(layoutParams)
                window.setGravity(Gravity.CENTER)
            }
            // This runs even when the window is null, so the dialog is always cancelable unless
            // the hook takes the call.
            setCancelable(true)
        }

        companion object {
            private var surgeonFlag: ISurgeon? = null
        }

        init {
            applyWindowLayout()
        }
    }
}
