/*
 * Maps the names the goods list menu code uses to the app's layout resources, as static int fields
 * through @JvmField; several names point at a resource named differently, e.g. item_score_tag
 * gives goods_menu_simple_item and goodsBrowser gives goods_browser_fragment.
 */
package ha

import com.vip.gcmall.R

/** Layouts of the goods list menus and pages (ha.LayoutIds), by the names the code uses. */
object LayoutIds {
    @JvmField val carrier2020_item_single_text_simple = R.layout.goods_menu_client_item
    @JvmField val carrier2020_menu_native_client_ui = R.layout.goods_menu_client_list
    @JvmField val goodsBrowser = R.layout.goods_browser_fragment
    @JvmField val goods_list_simple_layout = R.layout.goods_menu_simple_list
    @JvmField val item_condition_option_multi_select = R.layout.goods_lineup_option_item
    @JvmField val item_multi_select_option = R.layout.goods_multi_select_option_item
    @JvmField val item_provider_input = R.layout.goods_price_input_item
    @JvmField val item_provider_input_with_range = R.layout.goods_price_input_range_item
    @JvmField val item_score_tag = R.layout.goods_menu_simple_item
    @JvmField val menu_price_option_view = R.layout.goods_menu_price_view
}
