/*
 * Routes a UC WebView's page-load events to an optional WebViewCallback and decides which URLs the
 * view loads itself and which are handled elsewhere. onPageStarted records mCurrentUrl and posts
 * timeOutRun with a 30-second delay on the main thread. onPageFinished, every error path and
 * onDestroy remove that pending timeout through removeTimeOutMsg. The legacy, SSL, HTTP and
 * resource error callbacks all go through handleError, which removes the timeout, schedules the
 * view's error page and reports the failure. shouldOverrideUrlLoading sends login pages to the
 * app's login flow, passes certain schemes to other apps as intents, and lets the superclass
 * decide for everything else.
 */
package com.gallafen.browser.ucwebview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import androidx.annotation.RequiresApi
import com.gallafen.browser.utils.UrlSchemeWhitelist
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.isAllowedString
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.DiabloUCWebViewClient
import com.r2.diablo.sdk.passport.account.connect.entry.ConnectEntry
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import java.net.URISyntaxException
import logging.AppLogger
import threading.MainThreadPoster
import service.ServiceHub
import web.callback.WebViewCallback

/**
 * Extends DiabloUCWebViewClient; callback may be null, in which case page events reach no listener
 * but timeouts and error pages still run.
 */
class JymUcWebViewClient(
    context: Context?,
    val callback: WebViewCallback?
) : DiabloUCWebViewClient(context) {
    /**
     * Last URL passed to onPageStarted; timeouts and SSL errors report against it rather than a
     * URL from their own arguments.
     */
    var mCurrentUrl: String? = null

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message) {
        // Always resends the posted data when a page asks to resubmit a form, so the user is never
        // prompted.
        resend.sendToTarget()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The timeout is removed before the progress check, so a finish below 100 percent still
        // stops the timer but notifies no one.
        removeTimeOutMsg(view)
        if (view != null && view.progress == 100) {
            callback?.onWebViewClientPageFinished(url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Stored before super runs so that timeOutRun and SSL errors see the new URL.
        mCurrentUrl = url
        super.onPageStarted(view, url, favicon)
        AppLogger.log("JymUcWebViewClient: onPageStarted loading ")
        // If no finish or error removes it within 30 000 ms, timeOutRun reports a 408 failure for
        // mCurrentUrl.
        MainThreadPoster.postDelayed(30 * 1000L, timeOutRun)
        callback?.onWebViewClientPageStart(url)
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        AppLogger.log("JymUcWebViewClient: onReceivedError，failingUrl=$failingUrl, description=$description, errorCode = $errorCode")
        // description.toString() turns a null description into the text "null", not null.
        handleError(view, failingUrl, errorCode, description.toString(), "receive")
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        super.onReceivedSslError(view, handler, error)
        AppLogger.log(
            "JymUcWebViewClient: onReceivedSslError error = ${error?.url}, errorType = ${error?.primaryError}"
        )
        // Cancelling the handler rejects the certificate, so the load stops; the failure then uses
        // the primary SSL error code, or 0 when error is null.
        handler?.cancel()
        handleError(
            view,
            mCurrentUrl,
            error?.primaryError ?: 0,
            "receive_ssl",
            "receive_ssl"
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        AppLogger.log(
            "JymUcWebViewClient: onReceivedHttpError: code = ${errorResponse?.statusCode}" +
                    ", errorType = ${errorResponse?.reasonPhrase}" +
                    ", url = ${request?.url?.toString()}"
        )
        // Only main-frame failures show the error page; HTTP errors on subresources are only
        // logged.
        if (request?.isForMainFrame == true) {
            handleError(
                view, request.url?.toString(), errorResponse?.statusCode ?: 0,
                "receive_http", "receive_http"
            )
        }
    }

    /**
     * Returns true when the URL is handled here and the WebView must not load it; otherwise the
     * result is false or whatever the superclass decides.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AppLogger.log("JymUcWebViewClient: shouldOverrideUrlLoading url = $url")
        try {
            // The site's login page is never loaded. After login, redirectUrl is opened only when
            // present, non-empty and an http(s) URL on the same site or on the app's own web hosts.
            val uri = url?.let { Uri.parse(it) }
            // true is returned at once, before login completes; the redirect runs later inside the
            // login callback.
            if (uri != null && isJymLoginUrl(uri)) {
                val redirectUrl = uri.getQueryParameter("redirectUrl")
                UserLoginHelper.loginAndRun(Runnable {
                    // isNullOrEmpty is checked before Uri.parse, so a missing parameter never
                    // reaches the host check; the redirect opens through Navigation, not in this
                    // WebView.
                    if (!redirectUrl.isNullOrEmpty() && (isJymWebUrl(Uri.parse(redirectUrl)) || redirectUrl.isAllowedString())) {
                        Navigation.jumpTo(redirectUrl, null) //正常跳转
                    }
                }, true)
                return true
            }
            // The URL is parsed as an intent URI: a malformed one returns false so the WebView
            // tries it, and a null parse result returns true.
            if (url != null && url.startsWith("alipays:")) {
                val intent: Intent = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    return false
                } ?: return true
                // Adding BROWSABLE and clearing the component and selector means a component named
                // inside the URL is not used; only activities that accept browsable intents can
                // match.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // 清除指定的组件
                intent.setComponent(null)
                intent.selector = null
                try {
                    val context = view?.context
                    if (context is Activity) {
                        // Request code -1 asks for no result. A context that is not an Activity
                        // launches nothing, a missing handler app is ignored, and true is still
                        // returned in both cases.
                        context.startActivityIfNeeded(intent, -1)
                    }
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
            // mqqwpa 链接交给系统打开
            if (url != null && url.startsWith("mqqwpa")) {
                // URLs with this prefix become a plain ACTION_VIEW intent; any failure is
                // swallowed and the load is still consumed.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view?.context?.startActivity(intent)
                } catch (ee: Exception) {
                    //do nothing
                }
                return true
            }

            // An empty string replaces a null url so the scheme check always receives a Uri.
            val parse = Uri.parse(url ?: "")
            // Schemes the connect component supports go to ConnectEntry first; when the first
            // value of its pair is true, the URL counts as handled.
            if (ServiceHub.get().connectComponent.isSupportScheme(parse)) {
                val additionalPair = ConnectEntry.resolve(Uri.parse(url))
                if (additionalPair.first) {
                    return true
                } else {
                    // 白名单内的 scheme 交给系统跳转
                    if (UrlSchemeWhitelist.isSchemeAllowed(url)) {
                        try {
                            val activity = view!!.context as Activity
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) ?: return true
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            intent.flags
                            activity.startActivityIfNeeded(intent, -1)
                        } catch (e: Exception) {
                            AppLogger.logError(e)
                        }
                        return true
                    } else {
                        // Schemes that are neither resolved nor whitelisted fall back to the
                        // superclass.
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }
            } else if (UrlSchemeWhitelist.isSchemeAllowed(url)) {
                try {
                    val activity = view!!.context as Activity
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) ?: return true
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.flags
                    activity.startActivityIfNeeded(intent, -1)
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
                return true
            } else {
                // A non-null URL not starting with the case-sensitive text "http" is blocked
                // without launching anything; http(s) URLs and a null url go to the superclass.
                val result = url != null && !url.startsWith("http")
                return if (result) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
            // Any unexpected exception, including a failed parse, falls back to the superclass
            // decision.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Resource-error variant for API 23 and above; like the HTTP variant, it reacts only to
     * main-frame requests.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        val url = request?.url?.toString()
        AppLogger.log("JymUcWebViewClient: onReceivedError isForMainFrame = ${request?.isForMainFrame} description = ${error?.description} errorCode=${error?.errorCode}  url = $url")
        if (request?.isForMainFrame == true) {
            // A null error reports code 0, and its null description becomes the text "null".
            handleError(view, url, error?.errorCode ?: 0, error?.description.toString(), "receive")
        }
    }

    fun onDestroy() {
        // Call this when the page is torn down so a pending timeout cannot fire afterwards;
        // passing null skips the bridge notification.
        removeTimeOutMsg(null)
    }

    /**
     * 时间到
     */
    private val timeOutRun = Runnable {
        // Reports the hang as a 408 failure with fixed description and type strings; it neither
        // stops the load nor shows the error page.
        AppLogger.log("JymUcWebViewClient: load web 超时 url = $mCurrentUrl")
        callback?.onWebViewClientPageFailed(
            mCurrentUrl,
            408,
            "web_error_connect_server",
            "timeout"
        )
    }

    private fun handleError(
        webView: WebView?,
        failingUrl: String?,
        errorCode: Int,
        description: String?,
        type: String?
    ) {
        // The timeout is removed first so a late timeOutRun cannot send a second failure for the
        // same load.
        removeTimeOutMsg(webView)
        showErrorPage(webView)
        callback?.onWebViewClientPageFailed(failingUrl, errorCode, description, type)
    }

    private fun isJymWebUrl(uri: Uri): Boolean {
        // Accepts http or https in any case, where the host is the root domain or one of its
        // subdomains; the leading dot keeps unrelated domains with the same ending from matching.
        val scheme = uri.scheme ?: return false
        val host = uri.host ?: return false
        return (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)) &&
                (host.equals("jiaoyimao.com", ignoreCase = true) ||
                        host.endsWith(".jiaoyimao.com", ignoreCase = true))
    }

    private fun isJymLoginUrl(uri: Uri): Boolean {
        // Narrows isJymWebUrl to one mobile host and to paths that start with the login prefix.
        return isJymWebUrl(uri) &&
                uri.host.equals("m.jiaoyimao.com", ignoreCase = true) &&
                uri.path?.startsWith("/session/login") == true
    }

    /**
     * When the view is a DiabloUCWebView, tells its bridge that loading has completed, then
     * removes any pending timeOutRun.
     */
    private fun removeTimeOutMsg(view: WebView?) {
        (view as? DiabloUCWebView)?.wvBridgeSource?.onPageLoadComplete(null)
        MainThreadPoster.remove(timeOutRun)
    }

    /**
     * 加载错误页面
     */
    private fun showErrorPage(webView: WebView?) {
        // The error page loads 200 ms later on the view's own queue; views of any other type get
        // no error page.
        if (webView is DiabloUCWebView) {
            webView.postDelayed({
                webView.wvUIModel.loadErrorPage()
            }, 200)
        }
    }
}
