package loginui

import com.vip.gcmall.R

/** Views of the floating login prompt (SolreLorView) inside a page's layout. */
object IdRes {
    @JvmField val tipsText = R.id.float_login_tips
    @JvmField val loginButton = R.id.float_login_button
}
