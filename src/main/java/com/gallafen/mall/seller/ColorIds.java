package com.gallafen.mall.seller;

import com.vip.gcmall.R;

/** Text colours of the seller tab's game names and the publish card's progress. */
public final class ColorIds {
    public static final int COLOR_DISABLED = R.color.seller_status_disabled;
    public static final int COLOR_HIGHLIGHT = R.color.seller_status_highlight;
    public static final int COLOR_NORMAL = R.color.seller_status_normal;

    private ColorIds() {
    }
}
