/*
 * Keeps the view ids looked up inside the seller and publish layouts as int constants, read
 * through the class with no instance; the private constructor prevents one.
 */
package com.gallafen.mall.seller;

import com.vip.gcmall.R;

/** View ids of the seller tab and the chat's publish card. */
public final class ViewIds {
    public static final int ACCOUNT_BUTTON = R.id.seller_account_button;
    public static final int ACCOUNT_IMAGE = R.id.seller_account_image;
    public static final int ACCOUNT_PRICE = R.id.seller_account_price;
    public static final int ACCOUNT_TITLE = R.id.seller_account_title;
    public static final int DISABLED_TAG = R.id.seller_disabled_tag;
    public static final int GAME_ICON = R.id.seller_game_icon;
    public static final int GAME_NAME = R.id.seller_game_name;
    public static final int GOODS_IMAGE = R.id.publish_goods_image;
    public static final int HEADER_ACTION = R.id.seller_header_action;
    public static final int PRICE = R.id.publish_price;
    /**
     * Progress icon ids exist here only for steps two and three.
     */
    public static final int PROGRESS_ICON_2 = R.id.publish_progress_icon_2;
    public static final int PROGRESS_ICON_3 = R.id.publish_progress_icon_3;
    public static final int PROGRESS_TEXT = R.id.publish_progress_text;
    public static final int SOURCE_TAG = R.id.seller_source_tag;
    public static final int TITLE = R.id.publish_title;
    /**
     * iv_bg, like the lower-case layout names, keeps the resource's own spelling instead of the
     * upper-case style.
     */
    public static final int iv_bg = R.id.iv_bg;

    private ViewIds() {
    }
}
