// Stand-in for the Diablo webview SDK's Kotlin extensions (not served by any registry).
package com.r2.diablo.base.webview.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.DiablobaseWebViewSettings

/** The web container entry point, as `Diablobase.webview`. */
val Diablobase.webview: DiablobaseWebView
    get() = DiablobaseWebView.getInstance()

/** Builds the web container's start-up settings. */
inline fun webviewSettings(init: DiablobaseWebViewSettings.Builder.() -> Unit): DiablobaseWebViewSettings =
    DiablobaseWebViewSettings.Builder().apply(init).build()
