/*
 * Gives six color resource ids from R short constant names for other code to refer to.
 */
package com.gallafen.mall.usercenter;

public final class ColorResIds {
    public static final int colorResA = R.color.color_545B6C;
    public static final int colorResB = R.color.color_545B6C_true_alpha30;
    public static final int colorResC = R.color.color_1B3067;
    public static final int colorResD = R.color.color_1B3067_true_alpha15;
    public static final int pageBackground = R.color.user_page_background;
    public static final int checkedBorder = R.color.user_checked_border;
}
