/*
 * Opens every link followed inside a WebView as a new routed page.
 */
package com.gallafen.browser.ucwebview

import android.os.Bundle
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import router.BasePageRouter

class UrlNavigationClient internal constructor() : WebViewClient() {

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    override  fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val pageType = BasePageRouter.getPageType()
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putBoolean("mIsAutoShowTitle",true)
                pageType.jumpTo(bundle)
                return  true
    }

}
