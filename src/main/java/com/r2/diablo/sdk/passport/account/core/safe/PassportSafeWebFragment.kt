package com.r2.diablo.sdk.passport.account.core.safe

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import org.json.JSONObject

/**
 * A passport security step shown as a web page (e.g. the identity check before binding): loads the
 * "url" argument; when the page reports its result through `window.passportSafe.verifyIdCallback(json)`
 * the result ("token" and the page's other fields) goes back to the opener and the page closes.
 * Leaving it without a result hands back an empty result.
 */
class PassportSafeWebFragment : PassportBaseFragment() {

    private var webView: WebView? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @SuppressLint("SetJavaScriptEnabled")
    override fun onContainerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(requireContext())
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.addJavascriptInterface(SafeBridge(), JS_NAME)
        webView = web
        setResult(Bundle())
        bundleArguments.getString("url")?.takeIf { it.isNotEmpty() }?.let { web.loadUrl(it) }
        return web
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init {
            setShowHeader(false)
            toolbar {
                setVisible(true)
                setShowBackNav(true)
            }
        }
    }

    /** Hands the page's result back and closes. */
    fun onVerifyResult(json: String?) {
        val result = Bundle()
        try {
            val data = JSONObject(json ?: "{}")
            data.keys().forEach { key -> result.putString(key, data.optString(key)) }
        } catch (e: Exception) {
            result.putString("data", json)
        }
        setResult(result)
        onBackPressed()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    private inner class SafeBridge {
        @JavascriptInterface
        fun verifyIdCallback(json: String?) {
            mainHandler.post { if (isAdded) onVerifyResult(json) }
        }
    }

    companion object {
        const val JS_NAME = "passportSafe"
    }
}
