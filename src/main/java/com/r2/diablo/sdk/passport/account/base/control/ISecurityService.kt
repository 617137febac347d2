package com.r2.diablo.sdk.passport.account.base.control

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * The passport's real-name and identity checks: real-name application and update, face check
 * (native, or by a server token), SMS and common identity checks, the real-name query and the face
 * result sync. Each check tells its listener onStart / onFinish once.
 */
interface ISecurityService {
    fun startRPVerify(authenticateToken: String, windowFeature: Int, listener: OnSecurityStateChangeListener)

    fun startSmsVerify(authenticateToken: String, windowFeature: Int, listener: OnSecurityStateChangeListener)

    fun startCommonVerify(authenticateToken: String, authWay: Int, windowFeature: Int, listener: OnSecurityStateChangeListener)

    fun startUpdateRealName(
        activity: FragmentActivity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
        scene: String?, gameId: Long, listener: OnSecurityStateChangeListener
    )

    fun startRealNameByNative(
        activity: FragmentActivity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
        scene: String?, gameId: Long, listener: OnSecurityStateChangeListener
    )

    fun startRealPersonByNative(
        activity: Activity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
        scene: String?, listener: OnSecurityStateChangeListener
    )

    fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo?>?)

    fun syncRealPersonResultInfo(userToken: String?, callback: IDataCallback<QueryRPVerifyTokenRespDTO?>?)
}
