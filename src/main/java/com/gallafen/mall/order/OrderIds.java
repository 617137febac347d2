/*
 * Holds the R.id values of the order card's four views as int constants; ChatTopOrderViewHolder
 * looks up its views through them.
 */
package com.gallafen.mall.order;

import com.vip.gcmall.R;

/** View ids of the chat's order card. */
public final class OrderIds {
    public static final int orderImage = R.id.order_image;
    public static final int orderTitle = R.id.order_title;
    public static final int orderPrice = R.id.order_price;
    public static final int orderStatus = R.id.order_status;

    private OrderIds() {
    }
}
