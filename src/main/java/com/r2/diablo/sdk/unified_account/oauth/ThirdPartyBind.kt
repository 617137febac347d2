/*
 * Binds a third-party account. It first asks the bind repository to start a bind for the
 * configured platform. If the response carries no nextUrl, the returned security token goes
 * straight to OauthHelper's binding handler. Otherwise it opens a PassportSafeWebFragment page at
 * that URL and waits for the page to hand back a token. The binding handler and every listener
 * failure callback run on the main thread through withContext(Dispatchers.Main).
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.core.safe.PassportSafeWebFragment
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

/**
 * 第三方账号绑定
 */

internal suspend fun thirdPartyBind(
    platformConfig: PassportOauthInterface.OauthPlatformConfig,
    listener: PassportOauthInterface.OauthListener?,
    oauthSite: String,
    activity: Activity, params: Map<String, String>,
    spmb: String
) {
    val bindRepository = OauthHelper.getRepositoryOf(OauthHelper.instance)

    val response = bindRepository.startBindThirdParty(platformConfig.platform)
    // When the response or its result is null, code and msg fall back to fixed values, so the
    // failure branch at the end always has something to report.
    val code = response?.getResult()?.code ?: "NONE_DATA_ERROR"
    val msg = response?.getResult()?.msg ?: "接口返回数据为空"
    val data = response?.getResult()

    // The flow continues only if the response counts as a success and carries a non-null data
    // payload; anything else goes to onFail with the code and message above.
    if (response.isSuccess() && data != null && data.data != null) {
        // An empty or null nextUrl means no extra web verification step, so the response's own
        // security token is used.
        if (TextUtils.isEmpty(data.data?.nextUrl)) {
            //不使用H5页面
            withContext(Dispatchers.Main) {
                OauthHelper.handleBindingOf(
                    OauthHelper.instance,
                    activity, oauthSite, platformConfig,
                    data.data?.securityToken ?: "",
                    params, listener, spmb
                )
            }
        } else {
            //使用H5页面验证信息
            val bundleBuilder = BundleBuilder()
            bundleBuilder.putString("url", data.data?.nextUrl ?: "")
            bundleBuilder.putString(
                "passport_container_fragment_name",
                PassportSafeWebFragment::class.java.name
            )
            bundleBuilder.putBoolean("isNeedLoading", true)
            val bundle = bundleBuilder.create()
            // Suspends until the continuation handed to ResultBundleCallback is resumed; the
            // Bundle it resumes with may be null.
            val resultBundle = suspendCoroutine<Bundle?> { continuation ->
                PassportEntry.navigation(
                    PassportSafeWebFragment::class.java, bundle,
                    ResultBundleCallback(continuation)
                )
            }

            // A null bundle, or one without a token key, is reported as H5_TOKEN_IS_NULL. If the
            // key is present but mapped to null, getString returns the empty default instead.
            if (resultBundle != null && resultBundle.containsKey("token")) {
                val token = resultBundle.getString("token", "")
                withContext(Dispatchers.Main) {
                    OauthHelper.handleBindingOf(
                        OauthHelper.instance,
                        activity, oauthSite, platformConfig, token, params, listener, spmb
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    PassportLog.i("thirdPartyBind token is null")
                    listener?.onFail(
                        oauthSite,
                        "H5_TOKEN_IS_NULL",
                        "thirdPartyBind h5 token is null"
                    )
                }
            }
        }

    } else {
        withContext(Dispatchers.Main) {
            listener?.onFail(oauthSite, code, msg)
        }
    }
}
