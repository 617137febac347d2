/*
 * Collects drawable ids for the goods list screens. The placeholder and load-failed images come
 * from the goodslist3 module's R, and the menu arrows come from the app's R.
 */
package res;

import com.gallafen.mall.goodslist3.R;

/** Drawable ids of the goods list screens. */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int gameIconPlaceholder = R.drawable.goods_game_icon_placeholder;
    public static final int loadFailed = R.drawable.goods_load_failed;
    /**
     * The four arrows cover both states, collapsed and expanded, each in an active and a default
     * look, so code can pick the one matching a menu's state and selection.
     */
    public static final int arrowCollapsedActive = com.vip.gcmall.R.drawable.goods_menu_arrow_collapsed_active;
    public static final int arrowCollapsedDefault = com.vip.gcmall.R.drawable.goods_menu_arrow_collapsed_default;
    public static final int arrowExpandedActive = com.vip.gcmall.R.drawable.goods_menu_arrow_expanded_active;
    public static final int arrowExpandedDefault = com.vip.gcmall.R.drawable.goods_menu_arrow_expanded_default;
}
