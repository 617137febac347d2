/*
 * Runs a third-party OAuth login for the platform named in the fragment's arguments, showing a
 * looping animation while it waits. Once the view exists, onViewCreated posts a call to auth,
 * which hands the request and a listener to OauthHelper. Each listener outcome writes its status,
 * plus any error code and message, into resultBundle and then leaves the screen through
 * onBackPressed. initView passes that same bundle to setResult before auth runs, and mActionType
 * decides whether login events are tracked.
 */
package com.r2.diablo.sdk.unified_account.oauth.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.OauthHelper
import resources.R
import java.util.LinkedHashMap

@PageName(value = "oauth_login_fragment")
class OauthFragment : PassportBaseFragment() {

    /**
     * Computed on first use, which is inside auth.
     */
    private val oauthSite: String by lazy { oauthSiteDefault() }

    private var animationDrawable: AnimationDrawable? = null
    private val resultBundle = Bundle()
    /**
     * Replaced by the "type" argument in auth; only the value 2 enables tracking in loginTechLog.
     */
    private var mActionType: Int = 2


    /**
     * Reads "platform" and a nested "data" bundle from the arguments; if "data" is missing, an
     * empty bundle makes spmb default to "" and scene_type to 1.
     */
    private fun auth(bundle: Bundle) {
        val platform = bundle.getString("platform", "")
        val extraData = bundle.getBundle("data") ?: Bundle()
        val spmb = extraData.getString("spmb", "")
        val sceneType = extraData.getInt("scene_type", 1)

        val oauthPlatform = PassportOauthInterface.OauthPlatformConfig.fromString(platform)
        // Must be set before the login_begin event below, because loginTechLog reads it.
        mActionType = bundle.getInt("type", 2)

        // Converts the platform string into a log label; any platform other than Alipay or Taobao
        // is logged as "NONE".
        val platformLogName = if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform) {
            "ALIPAY"
        } else if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO.platform) {
            "TAO_BAO"
        } else {
            "NONE"
        }
        loginTechLog {
            LoginStatTracker.createLoginEvent(
                "login_begin",
                success = true,
                platform = platformLogName
            ).commit()
        }

        OauthHelper
            .startOauth(
                requireActivity(),
                oauthSite,
                oauthPlatform,
                mActionType,
                LinkedHashMap<String, String>(),
                object : PassportOauthInterface.OauthListener {
                    // Nothing is recorded here; only the success or failure callbacks finish the
                    // screen.
                    override fun onInitSuccess() {
                    }

                    override fun onSuccess(oauthSite: String?, oauthResult: Map<String, String>?) {
                        loginTechLog {
                            LoginStatTracker.createLoginEvent(
                                "login_end",
                                success = true,
                                platform = platformLogName
                            ).commit()
                        }

                        // A success sets only the status flag, so ERROR_CODE and ERROR_MSG stay
                        // absent from the bundle.
                        resultBundle.putBoolean(OAUTH_STATUS, true)
                        onBackPressed()
                    }

                    override fun onFail(
                        oauthSite: String?,
                        code: String,
                        message: String?
                    ) {
                        loginTechLog {
                            LoginStatTracker.createLoginEvent(
                                "login_end", code, message ?: "", false, platformLogName
                            ).commit()
                        }

                        resultBundle.putBoolean(OAUTH_STATUS, false)
                        resultBundle.putString(ERROR_CODE, code)
                        // A null message is stored as null; only the tracking event replaces it
                        // with "".
                        resultBundle.putString(ERROR_MSG, message)
                        onBackPressed()
                    }

                    // A failure during initialisation is reported exactly like onFail: status
                    // false, the code and message stored, and the screen closed.
                    override fun onInitFail(code: String, message: String?) {
                        loginTechLog {
                            LoginStatTracker.createLoginEvent(
                                "login_end", code, message ?: "", false, platformLogName
                            ).commit()
                        }

                        resultBundle.putBoolean(OAUTH_STATUS, false)
                        resultBundle.putString(ERROR_CODE, code)
                        resultBundle.putString(ERROR_MSG, message)
                        onBackPressed()
                    }
                }, spmb, sceneType
            )
    }

    private fun initView(view: View) {
        setResult(resultBundle)
        // The safe cast leaves this null when the background is not an AnimationDrawable, so start
        // is then skipped.
        animationDrawable = view.findViewById<ImageView>(R.id.passport_animation_image_view).background as? AnimationDrawable
        animationDrawable?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.passport_oauth_fragment, container, false)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting delays auth until the view has been attached and its current layout pass has
        // run.
        view.post {
            auth(bundleArguments)
        }
    }

    companion object {
        /**
         * Keys the caller uses to read the outcome from the result bundle.
         */
        const val OAUTH_STATUS = "oauth_status"
        const val ERROR_CODE = "error_code"
        const val ERROR_MSG = "error_msg"
    }

    // 埋点：登录行为
    private fun loginTechLog(action: () -> Unit) {
        // With any other action type, neither the login_begin nor the login_end events are sent.
        if (mActionType == 2) {
            action()
        }
    }
}
