/*
 * Re-exports the goods card view ids from the goods list module as constants, so card code can
 * refer to them through one class; the private constructor prevents instances.
 */
package com.gallafen.mall.goods;

import com.gallafen.mall.goodslist3.R;

/** View ids of the goods cards. */
public final class GoodsIdRes {
    private GoodsIdRes() {
    }

    public static final int tv_title = R.id.tv_title;
    public static final int tv_favorite = R.id.tv_favorite;
    public static final int feature_group = R.id.feature_group;
    public static final int tag_group = R.id.tag_group;
    public static final int divider = R.id.divider;
    public static final int iv_goods_image = R.id.iv_goods_image;
    public static final int tv_price = R.id.tv_price;
    public static final int tv_discount_label = R.id.tv_discount_label;
}
