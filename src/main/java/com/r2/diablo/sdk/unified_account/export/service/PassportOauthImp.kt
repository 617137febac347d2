/*
 * Provides one shared instance that registers an OAuth bridge handler when initialized and starts
 * third-party login by opening OauthFragment. The caller's params travel nested in a bundle, and
 * the fragment's result bundle is turned into a success or failure call on the optional listener.
 */
package com.r2.diablo.sdk.unified_account.export.service

import android.content.Context
import android.os.Bundle
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.oauth.jsbridge.OauthBridgeHandler
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment
import org.json.JSONObject

/**
 * The constructor is private, so callers reach the object only through getInstance.
 */
class PassportOauthImp private constructor() : PassportOauthInterface {

    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        PassportLog.log("PassportOauthImp initialize")
        // A new handler is registered on every call, and the method always reports true.
        PassportAbility.getInstance().registerBridgeHandler(OauthBridgeHandler())
        return true
    }

    override fun thirdPartyLogin(
            platformConfig: PassportOauthInterface.OauthPlatformConfig,
            params: Bundle,
            oauthListener: PassportOauthInterface.ThirdPartyLoginListener?
    ) {
        // The caller's params are nested under "data", with the type and platform keys set beside
        // them.
        val dataBundle = Bundle()
        dataBundle.putBundle("data", params)
        dataBundle.putInt("type", 2)
        dataBundle.putString("platform", platformConfig.platform)
        PassportEntry.navigation(OauthFragment::class.java, dataBundle,
                object : IResultListener.ResultCallback() {
                    override fun onResultCallback(result: Bundle?) {
                        // A null result, or one without "oauth_status", triggers neither listener
                        // callback.
                        if (result != null && result.containsKey("oauth_status")) {
                            val oauthStatus = result.getBoolean("oauth_status",
                                    false)
                            // Missing error fields default to empty strings, so onFail receives ""
                            // rather than null.
                            val errorMsg = result.getString("error_msg", "")
                            val errorCode = result.getString("error_code", "")
                            if (oauthStatus) {
                                oauthListener?.onSuccess()
                            } else {
                                oauthListener?.onFail(errorCode, errorMsg)
                            }
                        }
                    }
                })
    }

    companion object {

        /**
         * Created once, when the companion object is initialized.
         */
        private val sInstance = PassportOauthImp()

        @JvmStatic
        fun getInstance(): PassportOauthImp {
            return sInstance
        }
    }
}
