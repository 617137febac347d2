/*
 * Re-exports the goods list module's visited and normal title colours as constants for goods card
 * code.
 */
package com.gallafen.mall.goods;

import com.gallafen.mall.goodslist3.R;

/** Colours of the goods cards. */
public final class GoodsColorRes {
    private GoodsColorRes() {
    }

    public static final int goods_title_visited = R.color.goods_title_visited;
    public static final int goods_title_normal = R.color.goods_title_normal;
}
