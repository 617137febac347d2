package com.gallafen.mall.seller;

import com.vip.gcmall.R;

/** Drawables of the seller tab and the publish card's progress steps. */
public final class DrawableIds {
    public static final int MORE_GAME = R.drawable.seller_more_game;
    public static final int STATUS_ACTIVE = R.drawable.seller_status_active;
    public static final int STATUS_DONE = R.drawable.seller_status_done;
    public static final int STATUS_IDLE = R.drawable.seller_status_idle;

    private DrawableIds() {
    }
}
