package res;

import com.gallafen.mall.goodslist3.R;

/** View ids of the goods list screens. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int errorImage = R.id.error_image;
    public static final int errorLayout = R.id.error_layout;
    public static final int errorText = R.id.error_text;
    public static final int loadingView = R.id.loading_progress;
    public static final int reloadText = R.id.reload_text;
    public static final int switchGameLayout = R.id.switch_game_layout;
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
}
