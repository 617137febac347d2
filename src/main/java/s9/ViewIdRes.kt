/*
 * Exposes the web page's view ids as static fields from com.vip.gcmall.R. Each id carries a
 * browser_ prefix in R that the field name drops.
 */
package s9

import com.vip.gcmall.R

/** View ids of the web page layouts (UcWebFragment). */
object ViewIdRes {
    @JvmField
    val webView = R.id.browser_web_view

    @JvmField
    val titleLayout = R.id.browser_title_layout

    @JvmField
    val nestedScroll = R.id.browser_nested_scroll

    @JvmField
    val refreshLayout = R.id.browser_refresh_layout

    @JvmField
    val errorRetry = R.id.browser_error_retry

    /**
     * devToolStub and devToolLayout are separate ids and are not interchangeable.
     */
    @JvmField
    val devToolStub = R.id.browser_dev_tool_stub

    @JvmField
    val devToolLayout = R.id.browser_dev_tool_layout

    @JvmField
    val devToolUrl = R.id.browser_dev_tool_url

    @JvmField
    val devToolClose = R.id.browser_dev_tool_close

    @JvmField
    val devToolCopy = R.id.browser_dev_tool_copy
}
