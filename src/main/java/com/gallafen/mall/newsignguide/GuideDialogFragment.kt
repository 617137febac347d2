/*
 * Shows a dialog that cannot be dismissed and whose only button starts a separately installed app
 * package. The launch passes on the current activity's intent data and extras, plus fixed
 * old-version fields. onCreateDialog builds the wrap-content dialog and wires the button to
 * jumpToNewPackage, and getPriority reports a fixed 2000. Each method first asks
 * InstrumentAPI.support about the companion's shared surgeonFlag. When that returns true, the
 * method passes its arguments to surgeon$dispatch and uses that result instead of running its own
 * body.
 */
package com.gallafen.mall.newsignguide

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.DisplayUtils
import logging.AppLogger
import res.DialogThemes
import res.MallViewIds
import res.MallLayouts
import app.keyboard.BaseDialog

class GuideDialogFragment : BaseWindowDialogFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    public override fun getPriority(): Int {
        // Without dispatch the priority is the constant 2000. With dispatch, a result that is not
        // an Int fails the cast.
        if (!InstrumentAPI.support(surgeonFlag, "1352300673")) {
            return 2000
        } else {
            return (surgeonFlag!!.`surgeon$dispatch`("1352300673", arrayOf(this))) as Int
        }
    }

    private fun jumpToNewPackage() {
        if (InstrumentAPI.support(surgeonFlag, "-1737816109")) {
            surgeonFlag!!.`surgeon$dispatch`("-1737816109", arrayOf(this))
            return
        }

        // getActivity is null once the fragment is detached, and then a tap starts nothing.
        val act = getActivity()
        if (act == null) {
            return
        }

        val pm = act.packageManager
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. Every later step uses ?., so in that case nothing is started and no
        // error is shown.
        var launchIntent = pm.getLaunchIntentForPackage(NEW_PACKAGE_NAME)
        // Copies the caller's data URI so the new app receives the same link this activity was
        // opened with.
        launchIntent?.data = act.intent!!.data
        // An empty Bundle stands in when the activity intent has no extras.
        launchIntent?.putExtras(act.intent?.extras ?: Bundle())

        // A failure while adding these fields is only logged, and the launch still goes ahead with
        // whatever extras were already set.
        try {
            launchIntent?.putExtra("old_version_name", "1.4.0")
            launchIntent?.putExtra("old_version_code", "1040")
            launchIntent?.putExtra("old_application_id", "com.vip.gcmall")
            launchIntent?.putExtra("old_utdid", DisplayUtils.getUtdid())
            launchIntent?.putExtra("old_channel", ChannelUtil.getChannel())
        } catch (e: Exception) {
            AppLogger.error(e)
        }

        // NEW_TASK starts the other package's activity in its own task rather than on this app's
        // back stack.
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent?.let { act.startActivity(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (InstrumentAPI.support(surgeonFlag, "-1302529446")) {
            return (surgeonFlag!!.`surgeon$dispatch`("-1302529446", arrayOf(this, savedInstanceState))) as Dialog
        } else {
            val dialog: Dialog = BaseDialog(getActivity(), DialogThemes.STYLE)

            dialog.window?.decorView?.setPadding(0, 0, 0, 0)

            // The attributes are read, changed and assigned back, because the new width and height
            // only take effect on assignment. If the window is null, nothing is changed.
            val wlp = dialog.window?.attributes
            wlp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window?.attributes = wlp

            // Together these two calls stop back presses and outside touches from closing the
            // dialog, which leaves the jump button as the way forward.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            dialog.setOnKeyListener { di, i, event -> if (!InstrumentAPI.support(surgeonFlag, "-377748254")) {
                // Returning true for the back key consumes it. Every other key returns false and
                // goes on to normal handling.
                i == KeyEvent.KEYCODE_BACK
            } else {
                (surgeonFlag!!.`surgeon$dispatch`("-377748254", arrayOf(di, i, event))) as Boolean
            } }


            // The layout is inflated with no parent, so its root layout params are not resolved
            // against a container before setContentView.
            val view: View = View.inflate(getActivity(), MallLayouts.v3_guide_dialog, null)
            view.findViewById<TextView>(MallViewIds.tv_jump).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!InstrumentAPI.support(surgeonFlag, "1607120689")) {
                            jumpToNewPackage()
                        } else {
                            // The dispatch gets the fragment, not the anonymous listener, as its
                            // first argument.
                            surgeonFlag!!.`surgeon$dispatch`("1607120689", arrayOf(this@GuideDialogFragment, v))
                            return
                        }
                    }
                })

            dialog.setContentView(view)


            return dialog
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        const val NEW_PACKAGE_NAME = "com.gallafen.gcmall"
    }
}
