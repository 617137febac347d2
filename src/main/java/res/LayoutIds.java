/*
 * Gathers the layout ids of the goods list screens behind one class of constants that cannot be
 * instantiated. The first group comes from the goodslist3 module's R. The rest come from the app's
 * R and cover the browse page, the option menu and its rows, the server menu, and the lineup and
 * hero pickers.
 */
package res;

import com.gallafen.mall.goodslist3.R;

/** Layout ids of the goods list screens. */
public final class LayoutIds {
    private LayoutIds() {
    }

    /**
     * The layouts from here down to commonBannerItem belong to the goodslist3 module's R.
     */
    public static final int gameIndexSearch = R.layout.game_index_search;
    public static final int goodsListLoading = R.layout.goods_list_loading;
    public static final int goodsSearchTagItem = R.layout.goods_search_tag_item;
    public static final int goodsTabItem = R.layout.goods_tab_item;
    public static final int hotOptionOneLineItem = R.layout.hot_option_one_line_item;
    public static final int hotOptionTwoLineItem = R.layout.hot_option_two_line_item;
    public static final int itemCategory = R.layout.item_category;
    public static final int commonBannerItem = R.layout.common_banner_item;
    /**
     * Every id from here on is read from the app's R, com.vip.gcmall.R.
     */
    public static final int LAYOUT_GOODS_LIST_BROWSE = com.vip.gcmall.R.layout.goods_list_browse;
    /**
     * Y and b0 keep the names the code uses. Y points at the goods_menu_server_item layout and b0
     * at goods_menu_server_component.
     */
    public static final int Y = com.vip.gcmall.R.layout.goods_menu_server_item;
    public static final int b0 = com.vip.gcmall.R.layout.goods_menu_server_component;
    public static final int goodsOption = com.vip.gcmall.R.layout.goods_option_fragment;
    public static final int goods_center_item = com.vip.gcmall.R.layout.goods_center_item;
    public static final int itemConditionOption = com.vip.gcmall.R.layout.goods_condition_option_item;
    public static final int itemInput = com.vip.gcmall.R.layout.goods_option_input_item;
    public static final int itemInputWithRange = com.vip.gcmall.R.layout.goods_option_input_range_item;
    public static final int itemMenuTab = com.vip.gcmall.R.layout.goods_menu_tab_item;
    public static final int itemMultiLineupSelectWithExpand = com.vip.gcmall.R.layout.goods_option_lineup_select_item;
    public static final int itemMultiSelect = com.vip.gcmall.R.layout.goods_option_multi_select_item;
    public static final int itemMultiSelectWithExpand = com.vip.gcmall.R.layout.goods_option_multi_select_expand_item;
    public static final int itemSelectHero = com.vip.gcmall.R.layout.goods_select_hero_item;
    public static final int itemSelectHeroTitle = com.vip.gcmall.R.layout.goods_select_hero_title_item;
    public static final int itemSingleSelect = com.vip.gcmall.R.layout.goods_option_single_select_row;
    public static final int itemSwitch = com.vip.gcmall.R.layout.goods_option_switch_item;
    public static final int item_range_select = com.vip.gcmall.R.layout.goods_range_select_item;
    /**
     * k0 keeps the name the code uses and points at the goods_menu_server_more_footer layout.
     */
    public static final int k0 = com.vip.gcmall.R.layout.goods_menu_server_more_footer;
    public static final int lineupTabItem = com.vip.gcmall.R.layout.goods_lineup_tab_item;
    public static final int menu_server_view = com.vip.gcmall.R.layout.goods_menu_server_view;
}
