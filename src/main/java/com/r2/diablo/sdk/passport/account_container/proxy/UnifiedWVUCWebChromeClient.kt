/*
 * Lets a UC WebView be served by the Diablo base client and an optional wrapped
 * WVUCWebChromeClient together. Every override first asks the Surgeon instrumentation whether a
 * patch is registered under its key; if so, the patch gets this plus the call's arguments, and
 * neither the parent nor the wrapped client runs. Otherwise, callbacks that return nothing run the
 * parent's handler and then the wrapped client's, so both see each event. Callbacks that return a
 * value ask only the wrapped client and fall back to the parent when there is none, or when it
 * returns null for an object result. The only shared state is the static patch hook in the
 * companion.
 */
package com.r2.diablo.sdk.passport.account_container.proxy

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.webview.DiabloUCWebChromeClient
import com.uc.webview.export.GeolocationPermissions
import com.uc.webview.export.JsPromptResult
import com.uc.webview.export.JsResult
import com.uc.webview.export.PermissionRequest
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView

/**
 * WVUCWebChromeClient代理，回调先交给父类，再转发给 origin
 */
class UnifiedWVUCWebChromeClient(private val origin: WVUCWebChromeClient?): DiabloUCWebChromeClient() {

    /**
     * Static, so one patch hook serves every instance of this client, and nothing in this class
     * ever assigns it.
     */
    companion object {
        // Set by the Surgeon hot-patch runtime, looked up by name
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        // Each override checks a key that no other override here uses, and the key picks which
        // patch handles the call. Copying this pattern into a new override needs a key of its own,
        // not one of the existing ones.
        if (InstrumentAPI.support(`$surgeonFlag`, "-308657687")) {
            // The patch gets this as its first argument and then the callback's parameters in
            // declaration order. For callbacks that return nothing, whatever the patch returns is
            // dropped.
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-308657687",
                *arrayOf(this, callback),
            )
            return
        } else {
            // Without a patch, the parent handles the call first and the wrapped client second.
            // When no client was wrapped, only the parent runs.
            super.getVisitedHistory(callback)
            origin?.getVisitedHistory(callback)
            return
        }
    }

    override fun onCloseWindow(window: WebView?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-862648256")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-862648256", *arrayOf(this, window))
            return
        } else {
            super.onCloseWindow(window)
            origin?.onCloseWindow(window)
            return
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "769078288")) {
            // The patch result is cast to Boolean, so a patch that returns null or a non-Boolean
            // value makes this call throw instead of falling back to the normal path.
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "769078288",
                *arrayOf(this, consoleMessage),
            ) as Boolean
        } else {
            // Unlike the void callbacks, the parent is not called at all when a wrapped client
            // exists. The wrapped client's answer is returned outright, and the parent decides
            // only when nothing was wrapped.
            return if (origin != null) {
                origin.onConsoleMessage(consoleMessage)
            } else {
                super.onConsoleMessage(consoleMessage)
            }
        }
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "522109333")) {
            // isDialog and isUserGesture are boxed into the Any? array here, so the patch receives
            // them as Boolean objects.
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "522109333",
                *arrayOf(this, view, isDialog, isUserGesture, resultMsg),
            ) as Boolean
        } else {
            // Same rule as onConsoleMessage, written with ?:. For example, with a wrapped client
            // present, only that client decides whether a new window is created, and the parent's
            // onCreateWindow is skipped.
            return origin?.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    override fun onGeolocationPermissionsHidePrompt() {
        if (InstrumentAPI.support(`$surgeonFlag`, "1292649700")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1292649700",
                *arrayOf(this),
            )
            return
        } else {
            // This callback takes no arguments, so the patch is handed only this.
            super.onGeolocationPermissionsHidePrompt()
            origin?.onGeolocationPermissionsHidePrompt()
            return
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1404980053")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1404980053",
                *arrayOf(this, origin, callback),
            )
            return
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            // this.origin is required because the parameter named origin, a String, shadows the
            // wrapped client field. Without the qualifier the call would be made on the String and
            // would not compile.
            this.origin?.onGeolocationPermissionsShowPrompt(origin, callback)
            return
        }
    }

    override fun onHideCustomView() {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1996947184")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1996947184",
                *arrayOf(this),
            )
            return
        } else {
            super.onHideCustomView()
            origin?.onHideCustomView()
            return
        }
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "671489594")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "671489594",
                *arrayOf(this, view, url, message, result),
            ) as Boolean
        } else {
            // Whether the alert counts as handled comes from the wrapped client when one exists.
            // The parent's onJsAlert runs only when nothing was wrapped.
            return origin?.onJsAlert(view, url, message, result)
                ?: super.onJsAlert(view, url, message, result)
        }
    }

    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1549308888")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1549308888",
                *arrayOf(this, view, url, message, result),
            ) as Boolean
        } else {
            // The before-unload result object goes to exactly one handler, so only that handler
            // can confirm or cancel leaving the page.
            return origin?.onJsBeforeUnload(view, url, message, result)
                ?: super.onJsBeforeUnload(view, url, message, result)
        }
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "238382622")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "238382622",
                *arrayOf(this, view, url, message, result),
            ) as Boolean
        } else {
            return origin?.onJsConfirm(view, url, message, result)
                ?: super.onJsConfirm(view, url, message, result)
        }
    }

    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-394071692")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "-394071692",
                *arrayOf(this, webView, url, message, defaultValue, result),
            ) as Boolean
        } else {
            // The prompt result, with its default value, reaches only one side: the wrapped client
            // if present, else the parent. The two handlers never both answer the same prompt.
            return origin?.onJsPrompt(webView, url, message, defaultValue, result)
                ?: super.onJsPrompt(webView, url, message, defaultValue, result)
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1123710833")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1123710833",
                *arrayOf(this, request),
            )
            return
        } else {
            // Both handlers receive the same PermissionRequest object in turn, parent first, so
            // each can act on that one request.
            super.onPermissionRequest(request)
            origin?.onPermissionRequest(request)
            return
        }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1955187626")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1955187626",
                *arrayOf(this, request),
            )
            return
        } else {
            super.onPermissionRequestCanceled(request)
            origin?.onPermissionRequestCanceled(request)
            return
        }
    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
        // progress is boxed into the argument array, so the patch sees an Integer rather than a
        // primitive int.
        if (InstrumentAPI.support(`$surgeonFlag`, "-1154091996")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1154091996",
                *arrayOf(this, view, progress),
            )
            return
        } else {
            // Each progress update reaches the parent and then the wrapped client, the same order
            // as the other void callbacks.
            super.onProgressChanged(view, progress)
            origin?.onProgressChanged(view, progress)
            return
        }
    }

    override fun onReceivedIcon(view: WebView?, bitmap: Bitmap?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-15904510")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-15904510",
                *arrayOf(this, view, bitmap),
            )
            return
        } else {
            super.onReceivedIcon(view, bitmap)
            origin?.onReceivedIcon(view, bitmap)
            return
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1440884921")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1440884921",
                *arrayOf(this, view, title),
            )
            return
        } else {
            // A null title is passed through unchanged to both handlers; nothing here checks or
            // replaces it.
            super.onReceivedTitle(view, title)
            origin?.onReceivedTitle(view, title)
            return
        }
    }

    override fun onReceivedTouchIconUrl(
        view: WebView?,
        url: String?,
        precomposed: Boolean
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-385028256")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-385028256",
                *arrayOf(this, view, url, precomposed),
            )
            return
        } else {
            // precomposed is boxed before a patch sees it; on the normal path both handlers get
            // the same url and flag.
            super.onReceivedTouchIconUrl(view, url, precomposed)
            origin?.onReceivedTouchIconUrl(view, url, precomposed)
            return
        }
    }

    override fun onRequestFocus(view: WebView?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1528344699")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1528344699",
                *arrayOf(this, view),
            )
            return
        } else {
            super.onRequestFocus(view)
            origin?.onRequestFocus(view)
            return
        }
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1142647948")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1142647948",
                *arrayOf(this, view, callback),
            )
            return
        } else {
            // The same custom view and callback go to both handlers, parent first.
            // onHideCustomView keeps that same order when the view is dismissed.
            super.onShowCustomView(view, callback)
            origin?.onShowCustomView(view, callback)
            return
        }
    }

    @Deprecated("Deprecated in Java")
    override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
        // This legacy single-Uri chooser is routed like the current void callbacks: parent first,
        // then the wrapped client, both given the same ValueCallback.
        if (InstrumentAPI.support(`$surgeonFlag`, "-2079154284")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-2079154284",
                *arrayOf(this, valueCallback),
            )
            return
        } else {
            super.openFileChooser(valueCallback)
            origin?.openFileChooser(valueCallback)
            return
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onConsoleMessage(
        message: String?,
        lineNumber: Int,
        sourceID: String?
    ) {
        // lineNumber is boxed into the argument array. This legacy overload returns nothing, so it
        // notifies both handlers, unlike the Boolean onConsoleMessage above, which lets one side
        // decide.
        if (InstrumentAPI.support(`$surgeonFlag`, "-786072821")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-786072821",
                *arrayOf(this, message, lineNumber, sourceID),
            )
            return
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID)
            origin?.onConsoleMessage(message, lineNumber, sourceID)
            return
        }
    }

    override fun getDefaultVideoPoster(): Bitmap {
        if (InstrumentAPI.support(`$surgeonFlag`, "1055419012")) {
            // The patch result is cast to Bitmap, so a patch must return a bitmap object for this
            // call to succeed.
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "1055419012",
                *arrayOf(this),
            ) as Bitmap
        } else {
            // The wrapped client's result is a Java platform type, so if it returns null the ?:
            // falls through to the parent's poster, and the parent is used too when no client was
            // wrapped.
            return origin?.getDefaultVideoPoster() ?: super.getDefaultVideoPoster()
        }
    }

    override fun getVideoLoadingProgressView(): View {
        if (InstrumentAPI.support(`$surgeonFlag`, "1757660476")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "1757660476",
                *arrayOf(this),
            ) as View
        } else {
            // Same fallback as the poster: a missing wrapped client, or a null view from it,
            // leaves the choice of loading view to the parent.
            return origin?.getVideoLoadingProgressView() ?: super.getVideoLoadingProgressView()
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-282407907")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "-282407907",
                *arrayOf(this, webView, filePathCallback, fileChooserParams),
            ) as Boolean
        } else {
            // When a wrapped client exists, only it receives filePathCallback and decides whether
            // a chooser is shown. The parent sees the request only when nothing was wrapped, so
            // exactly one side owns the callback.
            return origin?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

}
