/*
 * Static int aliases of this package's R.drawable ids, so chat code can refer to them by these
 * names.
 */
package com.gallafen.mall.im;

/** Drawables of the IM pages and chat rows. */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int vipBackground = R.drawable.im_vip_background;
    public static final int default_avatar = R.drawable.im_default_avatar;
    /**
     * default_avatar and defaultAvatar hold the same id, so either name gives the same image.
     */
    public static final int defaultAvatar = R.drawable.im_default_avatar;
    public static final int goodsPlaceholder = R.drawable.im_goods_placeholder;
    public static final int ic_card_19001 = R.drawable.im_ic_card_19001;
    public static final int ic_card_19004 = R.drawable.im_ic_card_19004;
    public static final int ic_card_19005 = R.drawable.im_ic_card_19005;
}
