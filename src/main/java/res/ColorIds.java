/*
 * Collects colour ids for the goods list screens from two R classes: the goodslist3 module's R for
 * the tab colours, and the app's R for the menu text colours.
 */
package res;

import com.gallafen.mall.goodslist3.R;

/** Colour ids of the goods list screens. */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int tabTextSelected = R.color.goods_tab_text_selected;
    public static final int tabTextNormal = R.color.goods_tab_text_normal;
    /**
     * These two come from the app module's R, not the goodslist3 one imported above.
     */
    public static final int textActive = com.vip.gcmall.R.color.goodsmenu_textActive;
    public static final int textDefault = com.vip.gcmall.R.color.goodsmenu_textDefault;
}
