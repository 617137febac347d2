package res;

import com.gallafen.mall.goodslist3.R;

/** Drawable ids of the goods list screens. */
public final class GameSearchDrawableIds {
    private GameSearchDrawableIds() {
    }

    public static final int gameIconPlaceholder = R.drawable.goods_game_icon_placeholder;
    public static final int loadFailed = R.drawable.goods_load_failed;
}
