package com.gallafen.pullup

import android.net.Uri
import app.hostconfig.AppConfig
import com.gallafen.pullup.api.CheckPullUpCallback
import com.gallafen.pullup.api.IPullUpService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import java.util.Locale

/**
 * A link may be opened when it is an http(s) link to one of the app's own hosts (or a subdomain of
 * one), or a link of the app's own scheme ("demoapp://"). Anything else is unsupported.
 */
@ServiceRegister(serviceInterface = IPullUpService::class)
class PullUpService : IPullUpService {

    override fun checkPullUpUrl(url: String?, owner: Any?, from: String?, callback: CheckPullUpCallback) {
        val text = url?.trim().orEmpty()
        val uri = try {
            Uri.parse(text)
        } catch (e: RuntimeException) {
            null
        }
        val scheme = uri?.scheme?.lowercase(Locale.ROOT)
        val host = uri?.host?.lowercase(Locale.ROOT)
        val allowed = when (scheme) {
            APP_SCHEME -> true
            "http", "https" -> host != null && AppConfig.allowedHosts().any { h ->
                val allowedHost = h.lowercase(Locale.ROOT)
                host == allowedHost || host.endsWith(".$allowedHost")
            }
            else -> false
        }
        if (allowed) callback.onPullUpCheckPassed(text) else callback.onPullUpCheckUnsupported(text)
    }

    private companion object {
        const val APP_SCHEME = "demoapp"
    }
}
