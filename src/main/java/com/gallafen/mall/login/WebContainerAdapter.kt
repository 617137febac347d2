/*
 * Routes the passport's requests to open a URL into the app's web page and hands that page's
 * result back to the passport's listener.
 */
package com.gallafen.mall.login

import android.os.Bundle
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener as PageResultListener
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import router.PageRouter

/** Opens the passport's web pages (agreements, account centre, verification) in the app's web page. */
class WebContainerAdapter : IWebContainerAdapter {
    override fun openUrl(url: String?, bundle: Bundle?, listener: IResultListener?) {
        // Copies the caller's bundle, or starts from an empty one when it is null, and adds the
        // url to the copy, so the passed bundle is left unchanged.
        val args = Bundle(bundle ?: Bundle()).apply { putString("url", url) }
        PageRouter.getWebPage().jumpTo(args, object : PageResultListener() {
            override fun onResult(result: Bundle?) {
                listener?.onResult(result)
            }
        })
    }
}
