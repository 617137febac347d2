/*
 * Initialises the passport account container for a host. c binds the config and adapter first. On
 * a downgrade it answers at once. Otherwise it initialises the passport components, and on success
 * it registers the bridge handlers and starts the config, one-tap and area-code loads. Then it
 * either runs the upgrade hook set through g or reports the session built from the stored login
 * ticket. Failures of the component init go to the callback unchanged. The hook and the bridges
 * flag are companion state shared by every call to c.
 */
package com.r2.diablo.sdk.passport.account_container

import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.bridge.MemberBridgeHandler
import com.r2.diablo.sdk.passport.account.rnrp.bridge.SecurityBridgeHandler
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import com.r2.diablo.sdk.passport.container_abstract.IContainerUpgrade
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack
import passport.ContainerConfig
import passport.PassportComponents
import session.LocalSessionInfo

/**
 * The passport account container: binds the host's adapter and configuration, sets up the passport
 * components (member, oauth and their JS bridges), the login-page configuration, one-tap login and
 * the area codes, and reports the local session (or the downgrade) to the host.
 */
class PassportAccountManager private constructor() {

    companion object {
        @Volatile
        private var upgrade: IContainerUpgrade? = null

        @Volatile
        private var bridgesRegistered = false

        /** Sets the host's hook run when an old-client account is upgraded (null: the passport's own upgrade). */
        fun g(containerUpgrade: IContainerUpgrade?) {
            // Read only inside onInitSuccess, so the hook counts only if it is set before
            // initialisation succeeds.
            upgrade = containerUpgrade
        }

        /** Initialises the container; [callback] hears the local session, or the failure. */
        fun c(config: ContainerConfig, adapter: IPassportContainerAdapter, callback: IContainerInitCallBack?) {
            // Runs before the downgrade check, so the config and adapter are bound on both paths.
            PassportEntry.bind(config, adapter)
            val components = PassportComponents.instance()
            if (components.isDowngrade) {
                PassportLog.log("PassportAccountManager: passport is downgraded")
                // The callback succeeds with LocalSessionInfo(true), and no components, bridges or
                // loads are set up.
                callback?.onSuccess(LocalSessionInfo(true))
                return
            }
            val application = DiablobaseApp.getInstance().application
            components.initialize(application, config.isDebug, null, object : IPassportInitCallBack {
                override fun onInitSuccess() {
                    // Guarded by bridgesRegistered, so calling c again registers each handler only
                    // once.
                    registerBridges()
                    AccountConfigFetch.instance.refresh()
                    MobileAuthService.instance.initOneKeyLogin(application, null)
                    MainLoginService.instance.loadAppInitConfig()
                    MainLoginService.instance.loadAreaCodeData()
                    val service = MainLoginService.instance
                    // The hook runs only when it is set, there is no login ticket and
                    // hasLocalIdOnly is true. For example, if a hook is set but a ticket exists,
                    // the local session is reported directly.
                    val pending = upgrade?.takeIf { service.loginTicket == null && service.hasLocalIdOnly() }
                    if (pending != null) {
                        // The hook's answer is passed to the callback as it is; localSession is
                        // not built on this path.
                        pending.initialize(config, adapter, object : IContainerInitCallBack {
                            override fun onSuccess(localSessionInfo: LocalSessionInfo?) {
                                callback?.onSuccess(localSessionInfo)
                            }

                            override fun onFailed(code: Int, msg: String?) {
                                callback?.onFailed(code, msg)
                            }
                        })
                    } else {
                        callback?.onSuccess(localSession())
                    }
                }

                override fun onInitFailed(code: Int, msg: String?) {
                    callback?.onFailed(code, msg)
                }
            })
        }

        private fun registerBridges() {
            // Set before registering, so a later call returns here.
            if (bridgesRegistered) return
            bridgesRegistered = true
            PassportAbility.getInstance().registerBridgeHandler(MemberBridgeHandler())
            PassportAbility.getInstance().registerBridgeHandler(SecurityBridgeHandler())
        }

        private fun localSession(): LocalSessionInfo {
            // With no ticket, the host gets a session that is neither downgraded nor signed in.
            val ticket = MainLoginService.instance.loginTicket ?: return LocalSessionInfo(false)
            val session = ticket.sessionInfo
            val cookies = LinkedHashMap<String, String>()
            // Cookies with a null name or value are dropped. For a repeated name, the later value
            // wins, while the first position is kept.
            session?.cookies?.forEach { cookie ->
                val key = cookie.keyName
                val value = cookie.value
                if (key != null && value != null) cookies[key] = value
            }
            // A missing expiry becomes 0, and missing domains become an empty list, so the host
            // never gets null for these.
            return LocalSessionInfo(
                false,
                ticket.userBasicInfo?.passportId,
                ticket.userBasicInfo?.localId,
                session?.sessionId,
                session?.refreshToken,
                session?.expireTime ?: 0L,
                session?.domains?.toMutableList() ?: ArrayList(),
                cookies
            )
        }
    }
}
