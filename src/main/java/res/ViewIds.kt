package res

import com.vip.gcmall.R

/** View ids of the goods list menus and pages (res.ViewIds), by the names the code uses. */
object ViewIds {
    @JvmField val A0 = R.id.server_intervened_view
    @JvmField val E0 = R.id.server_loading_view
    @JvmField val G1 = R.id.server_empty_text
    @JvmField val R0 = R.id.server_recycler_view
    @JvmField val REFRESH_LAYOUT = R.id.browse_refresh_layout
    @JvmField val VIEW_PAGER = R.id.browse_view_pager
    @JvmField val animLayout = R.id.animLayout
    @JvmField val area_list = R.id.area_list
    @JvmField val b1 = R.id.server_normal_view
    @JvmField val clear_button = R.id.clear_button
    @JvmField val client_component = R.id.client_component
    @JvmField val closeIv = R.id.closeIv
    @JvmField val confirm_button = R.id.confirm_button
    @JvmField val divider = R.id.divider
    @JvmField val et_input = R.id.et_input
    @JvmField val et_max = R.id.et_max
    @JvmField val et_min = R.id.et_min
    @JvmField val iconImage = R.id.iconImage
    @JvmField val itemBackground = R.id.itemBackground
    @JvmField val lineupOptionText = R.id.lineupOptionText
    @JvmField val m = R.id.server_client_tips_image
    @JvmField val menuArrow = R.id.menuArrow
    @JvmField val menuTitle = R.id.menuTitle
    @JvmField val okTv = R.id.okTv
    @JvmField val optionRv = R.id.optionRv
    @JvmField val progress_view = R.id.progress_view
    @JvmField val redNotice = R.id.redNotice
    @JvmField val resetTv = R.id.resetTv
    @JvmField val rv_options = R.id.rv_options
    @JvmField val selectedCheck = R.id.selectedCheck
    @JvmField val selectedIndicator = R.id.selectedIndicator
    @JvmField val selected_background = R.id.selected_background
    @JvmField val selected_indicator = R.id.selected_indicator
    @JvmField val server_component = R.id.server_component
    @JvmField val sortSelectedIcon = R.id.sortSelectedIcon
    @JvmField val sortText = R.id.sortText
    @JvmField val t0 = R.id.server_search_clear
    @JvmField val tabItemText = R.id.tabItemText
    @JvmField val textView = R.id.textView
    @JvmField val titleText = R.id.titleText
    @JvmField val tv_description = R.id.tv_description
    @JvmField val tv_name = R.id.tv_name
    @JvmField val tv_title = R.id.tv_title
    @JvmField val w = R.id.server_search_edit
}
