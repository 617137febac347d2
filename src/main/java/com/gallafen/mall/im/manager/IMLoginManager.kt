/*
 * Runs the IM session for the signed-in account. Account notifications arriving in onNotify start
 * loginIM or logoutIM. Login asks the IM SDK for a service manager asynchronously, then logs in
 * the user module, registers ConversationManager for message and conversation events, builds a
 * conversation runtime provider and finally publishes the manager, which isIMLogin treats as the
 * logged-in flag. isLoginProcessing blocks overlapping logins, and loginGeneration lets a late SDK
 * callback detect that a logout happened in the meantime. Logout tears down listeners and the
 * provider, resets the state, then logs out through the SDK and releases the manager in
 * LogoutCallback.
 */
package com.gallafen.mall.im.manager

import android.os.SystemClock
import android.text.TextUtils

import cn.gardero.im.core.callback.BooleanCallback
import cn.gardero.im.core.callback.IDataCallback
import cn.gardero.im.core.export.api.IConversationModule
import cn.gardero.im.core.export.api.IMessageModule
import cn.gardero.im.core.export.runtime.CoreConversationRuntimeModel
import cn.gardero.im.export.runtime.ConversationRuntimeProvider
import cn.gardero.im.sdk.export.IMSdk
import cn.gardero.im.sdk.export.ServiceManager
import cn.gardero.im.sdk.export.api.IUserModule

import com.gallafen.base.common.ToastUtil
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2

import logging.AppLogger

/**
 * 响应 [onNotify] 收到的 [Notification2] 通知，处理 IM 登录或者 IM 登出
 */
class IMLoginManager : INotify {

    /**
     * Created and started with onCreate only after a successful login; logoutIM calls onDestroy on
     * it and sets it back to null.
     */
    var conversationRuntimeProvider: ConversationRuntimeProvider? = null
        get() {
            return field
        }

    /**
     * Recorded when a login succeeds; logoutIM does not reset it.
     */
    var imLoginUid: String? = null
        get() {
            return field
        }

    /**
     * Assigned near the end of a successful login and cleared first in logoutIM, so a non-null
     * value means the IM session is live.
     */
    var serviceManager: ServiceManager? = null
        get() {
            return field
        }

    /**
     * Stays true from the createServiceManager request until its success, its error or a logout,
     * so a second request cannot start meanwhile.
     */
    private var isLoginProcessing = false

    /**
     * Raised by each login attempt and each logout. For example, a login captures 1, a logout
     * raises it to 2, and onData then sees 1 != 2 and discards the manager.
     */
    private var loginGeneration = 0

    /**
     * Runs after the SDK logout finishes and then releases the service manager for this uid.
     */
    private class LogoutCallback(private val uid: String) : BooleanCallback() {

        private class ReleaseCallback : BooleanCallback() {
            override fun onSuccess() {
                AppLogger.debug("TAN_HAO_MSG_IM logoutIM releaseServiceManager onSuccess")
            }

            override fun onError(code: Int, errorMsg: String?, vararg extra: Any?) {
                AppLogger.info("TAN_HAO_MSG_IM logoutIM releaseServiceManager onError, code=$code, errorMsg=$errorMsg, extra=$extra")
            }
        }

        override fun onSuccess() {
            AppLogger.debug("TAN_HAO_MSG_IM logoutIM onSuccess() called with")
            IMSdk.getInstance().releaseServiceManager(uid, ReleaseCallback())
        }

        override fun onError(code: Int, errorMsg: String?, vararg extra: Any?) {
            AppLogger.info("TAN_HAO_MSG_IM logoutIM onError, code=$code, errorMsg=$errorMsg, extra=$extra")

            StatTracker.event("im_logout_fail")
                    .put("code", code)
                    .put("message", errorMsg)
                    .put("k1", extra.toString()).send()

            // A failed logout still releases the manager, after the failure has been reported.
            onSuccess()
        }
    }

    /**
     * Tears down whatever manager is currently published, which may be null.
     */
    private fun logoutIM(uid: String) {
        logoutIM(uid, serviceManager)
    }

    /**
     * IM 登录。
     */
    fun loginIM() {
        val uid = UserLoginHelper.getUid()
        val imSDK = IMInitHelper.instance
        AppLogger.info("TAN_HAO_MSG_IM loginIM uid=$uid and imSDK.hasInit=${imSDK.isInitialized()} serviceManager=$serviceManager")

        // Needs an initialized SDK and a non-blank uid; otherwise the call only logs.
        if (imSDK.isInitialized() && uid != null && !TextUtils.isEmpty(uid)) {

            if (isIMLogin()) {
                AppLogger.info("TAN_HAO_MSG_IM loginIM ignored, already login.")
                return
            }

            if (isLoginProcessing) {
                AppLogger.info("TAN_HAO_MSG_IM loginIM ignored, login processing now...")
                return
            }
            isLoginProcessing = true
            // Captured by the callback below, so a later logout can invalidate this request.
            val generation = ++loginGeneration

            val startTime = SystemClock.uptimeMillis()
            StatTracker.event("im_login_start").send()

            IMSdk.getInstance().createServiceManager(uid, object : IDataCallback<ServiceManager> {

                override fun onData(imServiceManager: ServiceManager?) {
                    // A null manager is routed through onError, which clears the processing flag
                    // and posts false.
                    if (imServiceManager == null) {
                        onError(-77777, "imSDK serviceManager is null")
                        return
                    }

                    AppLogger.info("TAN_HAO_MSG_IM loginIM createServiceManager onData: $imServiceManager")

                    // A logout ran while this request was pending, so the new manager is released
                    // instead of being kept.
                    if (generation != loginGeneration) {
                        // isLoginProcessing was already cleared by that logout, so only the
                        // orphaned manager needs logging out.
                        imServiceManager.getService(IUserModule::class.java)?.logout(LogoutCallback(uid))
                        return
                    }

                    imServiceManager.getService(IUserModule::class.java)?.login()
                    imServiceManager.getService(IUserModule::class.java)?.addOnKickOffListener { _, _ ->
                        onKickOff()
                    }
                    val conversationModule = imServiceManager.getService(IConversationModule::class.java)
                    // The user module is already logged in at this point, so logoutIM is needed
                    // here to undo it and to bump the generation.
                    if (conversationModule == null) {
                        onError(-77778, "IConversationModule = null")
                        logoutIM(uid, imServiceManager)
                        return
                    }

                    conversationRuntimeProvider =
                            ConversationRuntimeProvider(
                                    uid,
                                    CoreConversationRuntimeModel(uid)
                            )

                    conversationRuntimeProvider?.onCreate()

                    imServiceManager.getService(IMessageModule::class.java)?.addMessageEventListener(ConversationManager)
                    imServiceManager.getService(IConversationModule::class.java)?.addConversationChangeListener(ConversationManager)

                    imLoginUid = uid
                    // Published after the listeners and provider are in place, so isIMLogin only
                    // turns true once the session is fully wired.
                    serviceManager = imServiceManager

                    IMInitHelper.instance.getInitState().postValue(true)
                    isLoginProcessing = false

                    StatTracker.event("im_login_success")
                            .put("duration", (SystemClock.uptimeMillis() - startTime)).send()

                    AppLogger.info("TAN_HAO_MSG_IM loginIM successfully !!!!!!!!!!!!!!")

                    // Runs last, once the listeners are attached, so the reload sees the new
                    // session.
                    ConversationManager.reloadConversation()
                }

                override fun onError(code: Int, errorMsg: String?, vararg extra: Any?) {
                    AppLogger.info("TAN_HAO_MSG_IM loginIM failed, createServiceManager onError, code=$code, errorMsg=$errorMsg, extra=$extra")
                    ToastUtil.e("聊聊登录失败.")
                    IMInitHelper.instance.getInitState().postValue(false)
                    isLoginProcessing = false

                    StatTracker.event("im_login_fail")
                            .put("code", code)
                            .put("message", errorMsg)
                            .put("k1", extra.toString()).send()
                }

                private fun onKickOff() {
                    // 被踢下线时，仍处于账号登录状态才上报
                    if (UserLoginHelper.isLogin()) {
                        StatTracker.event("im_kick_off").send()
                    }
                }
            })
        } else {
            AppLogger.info("TAN_HAO_MSG_IM loginIM ignored, wrong status!!!!!!!!!!")
        }
    }

    /**
     * Clears serviceManager first so isIMLogin is false during teardown. Listeners are removed
     * before the provider is destroyed, and the generation is bumped so any pending login callback
     * discards its result. The SDK logout is started last.
     */
    private fun logoutIM(uid: String, imServiceManager: ServiceManager?) {
        AppLogger.debug("TAN_HAO_MSG_IM logoutIM uid=$uid, imServiceManager=$imServiceManager")
        serviceManager = null
        ConversationManager.destroy()
        imServiceManager?.getService(IConversationModule::class.java)?.removeConversationChangeListener(ConversationManager)
        imServiceManager?.getService(IMessageModule::class.java)?.removeMessageEventListener(ConversationManager)
        conversationRuntimeProvider?.onDestroy()
        conversationRuntimeProvider = null
        isLoginProcessing = false
        // Even without a pending login, bumping the generation is harmless because each new login
        // takes a fresh value.
        loginGeneration++
        imServiceManager?.getService(IUserModule::class.java)?.logout(LogoutCallback(uid))
    }

    override fun onNotify(notification: Notification2?) {
        if (notification != null) {
            AppLogger.info("TAN_HAO_MSG_IM IMLoginManager onNotify ${notification.messageName}")

            fun noticeLogout(notification: Notification2) {
                // The uid comes from the notification bundle, not from the current manager; a
                // missing bundle, missing info or null uid means nothing is logged out.
                val userInfo = notification.bundle?.getParcelable<UserLoginInfo>("USER_LOGIN_INFO")
                if (userInfo?.uid != null) {
                    logoutIM(userInfo.uid!!)
                }
            }

            fun noticeLogin(notification: Notification2) {
                loginIM()
            }

            // Account init and login both lead to loginIM, whose guards ignore repeats. Other
            // message names are ignored.
            when (notification.messageName) {
                "action_account_init" -> {
                    noticeLogin(notification)
                }
                "action_account_login" -> {
                    noticeLogin(notification)
                }
                "action_account_logout" -> {
                    noticeLogout(notification)
                }
            }
        }
    }

    /**
     * True only while a published service manager exists; it stays false during a pending login.
     */
    fun isIMLogin() = serviceManager != null
}
