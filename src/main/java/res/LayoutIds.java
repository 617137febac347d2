package res;

import com.gallafen.mall.goodslist3.R;

/** Layout ids of the goods list screens. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int gameIndexSearch = R.layout.game_index_search;
    public static final int goodsListLoading = R.layout.goods_list_loading;
    public static final int goodsSearchTagItem = R.layout.goods_search_tag_item;
    public static final int goodsTabItem = R.layout.goods_tab_item;
    public static final int hotOptionOneLineItem = R.layout.hot_option_one_line_item;
    public static final int hotOptionTwoLineItem = R.layout.hot_option_two_line_item;
    public static final int itemCategory = R.layout.item_category;
    public static final int commonBannerItem = R.layout.common_banner_item;
}
