/*
 * Shows a confirm dialog saying the account needs a fresh login, and closes it once a login
 * completes. onCreateDialog reads the title argument and registers this fragment for the
 * "action_account_login" notification. onNotify dismisses on that action, and onDestroyView
 * unregisters, so the registration lasts from dialog creation to view teardown. Every method first
 * offers its call to the shared surgeon hook.
 */
package com.gallafen.mall.index.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import router.PageRouter

class OtherDeviceLoginDialogFragment : BaseWindowDialogFragment(),INotify {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val surgeon = `$surgeonFlag`
        // When the shared surgeon hook supports this method id, the call and its arguments go to
        // the hook and its result is returned. The body below runs only otherwise, and every
        // method in these files follows the same pattern.
        if (InstrumentAPI.support(surgeon, "-1616186956")) {
            return surgeon!!.`surgeon$dispatch`("-1616186956", arrayOf<Any?>(this, savedInstanceState)) as Dialog
        }
        // A missing "title" key leaves mMsg null, so the fixed fallback message below is shown
        // instead.
        mMsg = bundleArguments.getString("title")
        // Registered on every dialog creation and removed in onDestroyView, so the two calls must
        // stay paired.
        GundamEnvironmentHolder.getInstance().getEnvironment().registerNotification("action_account_login",this)
       // Builds a confirm dialog with no title, the message, positive and negative button labels,
       // and one listener for both buttons; false is passed as the last flag.
       return DialogHelper.instance.createConfirmDialog(requireContext(),null,mMsg ?:"账号异常，请重新登录","重新登录",
           "取消", DialogInterface.OnClickListener { di, i ->
               val dispatchSurgeon = `$surgeonFlag`
               if (InstrumentAPI.support(dispatchSurgeon, "151598327")) {
                   dispatchSurgeon!!.`surgeon$dispatch`("151598327", arrayOf<Any?>(di, i))
                   return@OnClickListener
               }
               // Runs before the button check, so either button first sends the user to the index
               // page.
               PageRouter.pages.getIndexPage().jumpTo()
               when (i) {
                   DialogInterface.BUTTON_NEGATIVE -> {
                       di?.dismiss()
                   }
                   // Only the positive button starts a new login, and only after the dialog is
                   // dismissed.
                   DialogInterface.BUTTON_POSITIVE -> {
                       di?.dismiss()
                       UserLoginHelper.login()
                   }
               }
           },false
       )
    }

    override fun onNotify(notification: Notification2?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1502859319")) {
            surgeon!!.`surgeon$dispatch`("-1502859319", arrayOf<Any?>(this, notification))
            return
        }
        // A null notification or any other action leaves the dialog open.
        if("action_account_login" == notification?.action){
             dismiss()
        }
    }
    var mMsg:String?=null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-149585956")) {
                return surgeon!!.`surgeon$dispatch`("-149585956", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-634954110")) {
                surgeon!!.`surgeon$dispatch`("-634954110", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * Reports 900 as this window's priority to the base dialog class.
     */
    override fun getPriority(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "434179047")) {
            return surgeon!!.`surgeon$dispatch`("434179047", arrayOf<Any?>(this)) as Int
        }
        return 900
    }

    override fun onDestroyView() {
        // Unregisters before the base teardown so no later login notification reaches a fragment
        // whose view is gone.
        GundamEnvironmentHolder.getInstance().getEnvironment().unregisterNotification("action_account_login",this)
        super.onDestroyView()
    }
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
