package com.gallafen.mall.goods;

import com.gallafen.mall.goodslist3.R;

/** Placeholder pictures of the goods cards. */
public final class GoodsPlaceholderRes {
    private GoodsPlaceholderRes() {
    }

    public static final int goods_image_placeholder = R.drawable.goods_image_placeholder;
}
