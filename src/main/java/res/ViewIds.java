/*
 * Collects view ids from two R classes as static fields, so screens import a single holder. The
 * first block reads the imported goods-list module R, and the later block names com.vip.gcmall.R
 * in full. Several field names differ from the id they hold, so the right-hand side is the
 * reliable guide to which view a field finds.
 */
package res;

import com.gallafen.mall.goodslist3.R;

/** View ids of the goods list screens. */
public final class ViewIds {
    /**
     * The private constructor stops instances from being made outside the class, so callers read
     * the static fields directly.
     */
    private ViewIds() {
    }

    /**
     * Error and loading state ids, resolved from the imported goods-list module R.
     */
    public static final int errorImage = R.id.error_image;
    public static final int errorLayout = R.id.error_layout;
    public static final int errorText = R.id.error_text;
    public static final int loadingView = R.id.loading_progress;
    public static final int reloadText = R.id.reload_text;
    public static final int switchGameLayout = R.id.switch_game_layout;
    /**
     * Search box ids, including the tag list and the tag text and tag remove ids.
     */
    public static final int searchBox = R.id.search_box;
    public static final int searchHint = R.id.search_hint;
    public static final int searchIcon = R.id.search_icon;
    public static final int searchTagList = R.id.search_tag_list;
    public static final int searchTagText = R.id.search_tag_text;
    public static final int searchTagRemove = R.id.search_tag_remove;
    public static final int tabItemText = R.id.tab_item_text;
    public static final int textView = R.id.text_view;
    public static final int indicatorView = R.id.indicator_view;
    public static final int bannerImage = R.id.banner_image;
    public static final int hotOptionText = R.id.hot_option_text;
    /**
     * From here on every id comes from com.vip.gcmall.R by its full name, because the plain R in
     * this file means the goods-list module's class. A0, E0, G1, R0, b1, m, t0 and w hold server_
     * prefixed ids under names that do not match them.
     */
    public static final int A0 = com.vip.gcmall.R.id.server_intervened_view;
    public static final int E0 = com.vip.gcmall.R.id.server_loading_view;
    public static final int G1 = com.vip.gcmall.R.id.server_empty_text;
    public static final int R0 = com.vip.gcmall.R.id.server_recycler_view;
    /**
     * REFRESH_LAYOUT and VIEW_PAGER point at browse_ prefixed ids, not at ids matching their own
     * names.
     */
    public static final int REFRESH_LAYOUT = com.vip.gcmall.R.id.browse_refresh_layout;
    public static final int VIEW_PAGER = com.vip.gcmall.R.id.browse_view_pager;
    public static final int animLayout = com.vip.gcmall.R.id.animLayout;
    public static final int area_list = com.vip.gcmall.R.id.area_list;
    public static final int b1 = com.vip.gcmall.R.id.server_normal_view;
    public static final int clear_button = com.vip.gcmall.R.id.clear_button;
    public static final int client_component = com.vip.gcmall.R.id.client_component;
    public static final int closeIv = com.vip.gcmall.R.id.closeIv;
    public static final int confirm_button = com.vip.gcmall.R.id.confirm_button;
    public static final int divider = com.vip.gcmall.R.id.divider;
    public static final int et_input = com.vip.gcmall.R.id.et_input;
    public static final int et_max = com.vip.gcmall.R.id.et_max;
    public static final int et_min = com.vip.gcmall.R.id.et_min;
    public static final int iconImage = com.vip.gcmall.R.id.iconImage;
    public static final int itemBackground = com.vip.gcmall.R.id.itemBackground;
    public static final int lineupOptionText = com.vip.gcmall.R.id.lineupOptionText;
    public static final int m = com.vip.gcmall.R.id.server_client_tips_image;
    public static final int menuArrow = com.vip.gcmall.R.id.menuArrow;
    public static final int menuTitle = com.vip.gcmall.R.id.menuTitle;
    public static final int okTv = com.vip.gcmall.R.id.okTv;
    public static final int optionRv = com.vip.gcmall.R.id.optionRv;
    public static final int progress_view = com.vip.gcmall.R.id.progress_view;
    public static final int redNotice = com.vip.gcmall.R.id.redNotice;
    public static final int resetTv = com.vip.gcmall.R.id.resetTv;
    public static final int rv_options = com.vip.gcmall.R.id.rv_options;
    public static final int selectedCheck = com.vip.gcmall.R.id.selectedCheck;
    /**
     * selectedIndicator and selected_indicator below are two separate ids in the same R that
     * differ only in spelling style; swapping them finds a different view or none.
     */
    public static final int selectedIndicator = com.vip.gcmall.R.id.selectedIndicator;
    public static final int selected_background = com.vip.gcmall.R.id.selected_background;
    public static final int selected_indicator = com.vip.gcmall.R.id.selected_indicator;
    public static final int server_component = com.vip.gcmall.R.id.server_component;
    public static final int sortSelectedIcon = com.vip.gcmall.R.id.sortSelectedIcon;
    public static final int sortText = com.vip.gcmall.R.id.sortText;
    public static final int t0 = com.vip.gcmall.R.id.server_search_clear;
    public static final int titleText = com.vip.gcmall.R.id.titleText;
    public static final int tv_description = com.vip.gcmall.R.id.tv_description;
    public static final int tv_name = com.vip.gcmall.R.id.tv_name;
    /**
     * MallViewIds.tv_title reads this same R.id.tv_title, so both fields hold one id.
     */
    public static final int tv_title = com.vip.gcmall.R.id.tv_title;
    public static final int w = com.vip.gcmall.R.id.server_search_edit;
}
