/*
 * Implements IAuthenticateService by starting the passport SecurityManager's native real-name or
 * real-person flow. It turns that flow's finish event into one IAuthenticateCallback.onFinish
 * call. @ServiceRegister registers it so callers look it up by interface.
 */
package com.gallafen.authenticate

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * Real-name and real-person verification of the signed-in user, handed on to the passport's
 * security service (native flows); the callback gets "SUCCESS" when the check passed, else the
 * security service's failure code.
 */
@ServiceRegister(serviceInterface = IAuthenticateService::class)
class AuthenticateServiceImpl : IAuthenticateService {

    override fun startRealNameAuth(activity: Activity?, token: String?, authType: Int, source: String?, callback: IAuthenticateCallback?) {
        // The real-name flow takes a FragmentActivity, so any other activity becomes null through
        // the safe cast.
        SecurityManager.startRNByNative(activity as? FragmentActivity, null, token, authType, source, 0L, listener(callback))
    }

    override fun startRealPersonAuth(activity: Activity?, token: String?, authType: Int, source: String?, callback: IAuthenticateCallback?) {
        SecurityManager.startRPByNative(activity, null, token, authType, source, listener(callback))
    }

    /**
     * Each call gets its own listener bound to its callback, and onStart is ignored. On success
     * the code is the literal "SUCCESS", while message and data still come from respInfo. On
     * failure with a null respInfo, all three values are null.
     */
    private fun listener(callback: IAuthenticateCallback?) = object : OnSecurityStateChangeListener {
        override fun onStart() {}

        override fun onFinish(isSuccess: Boolean, respInfo: SecurityRespInfo?) {
            callback?.onFinish(if (isSuccess) "SUCCESS" else respInfo?.code, respInfo?.message, respInfo?.data)
        }
    }
}
