package res

import com.vip.gcmall.R

/** Layouts of the goods list menus and pages (res.LayoutIds), by the names the code uses. */
object LayoutIds {
    @JvmField val LAYOUT_GOODS_LIST_BROWSE = R.layout.goods_list_browse
    @JvmField val Y = R.layout.goods_menu_server_item
    @JvmField val b0 = R.layout.goods_menu_server_component
    @JvmField val goodsOption = R.layout.goods_option_fragment
    @JvmField val goods_center_item = R.layout.goods_center_item
    @JvmField val itemConditionOption = R.layout.goods_condition_option_item
    @JvmField val itemInput = R.layout.goods_option_input_item
    @JvmField val itemInputWithRange = R.layout.goods_option_input_range_item
    @JvmField val itemMenuTab = R.layout.goods_menu_tab_item
    @JvmField val itemMultiLineupSelectWithExpand = R.layout.goods_option_lineup_select_item
    @JvmField val itemMultiSelect = R.layout.goods_option_multi_select_item
    @JvmField val itemMultiSelectWithExpand = R.layout.goods_option_multi_select_expand_item
    @JvmField val itemSelectHero = R.layout.goods_select_hero_item
    @JvmField val itemSelectHeroTitle = R.layout.goods_select_hero_title_item
    @JvmField val itemSingleSelect = R.layout.goods_option_single_select_row
    @JvmField val itemSwitch = R.layout.goods_option_switch_item
    @JvmField val item_range_select = R.layout.goods_range_select_item
    @JvmField val k0 = R.layout.goods_menu_server_more_footer
    @JvmField val lineupTabItem = R.layout.goods_lineup_tab_item
    @JvmField val menu_server_view = R.layout.goods_menu_server_view
}
