package res

import com.vip.gcmall.R

/** Shared mall view ids, by the names the code uses. */
object MallViewIds {
    @JvmField val tv_no_more = R.id.tv_no_more
    @JvmField val CONTENT_TEXT = R.id.report_content_text
    @JvmField val SELECT_ICON = R.id.report_select_icon
    @JvmField val btn_back = R.id.btn_back
    @JvmField val btn_share = R.id.btn_share
    @JvmField val recycler_view = R.id.recycler_view
    @JvmField val tv_end = R.id.tv_end
    @JvmField val tv_jump = R.id.tv_jump
    @JvmField val tv_title = R.id.tv_title
}
