/*
 * JvmField on these object properties makes them plain static fields for Java callers, with no
 * getter call.
 */
package s9

import com.vip.gcmall.R

/** Layouts of the web page (UcWebFragment). */
object LayoutRes {
    @JvmField
    val contentLayout = R.layout.browser_fragment_uc_web

    @JvmField
    val nestedContentLayout = R.layout.browser_fragment_uc_web_nested

    @JvmField
    val errorLayout = R.layout.browser_view_error

    @JvmField
    val loadingLayout = R.layout.browser_view_loading
}
