package res

import com.vip.gcmall.R

/** Shared mall layouts, by the names the code uses. */
object MallLayouts {
    @JvmField val emty_view = R.layout.emty_view
    @JvmField val error_view = R.layout.error_view
    @JvmField val view_loading = R.layout.view_loading
}
