package com.gallafen.mall.order;

import com.vip.gcmall.R;

/** View ids of the chat customer-service entrance. */
public final class EntranceIds {
    public static final int entranceText = R.id.entrance_text;

    private EntranceIds() {
    }
}
