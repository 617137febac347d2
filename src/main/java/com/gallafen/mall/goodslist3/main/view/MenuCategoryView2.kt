/*
 * A FrameLayout that exposes its private GoodsStatBuilderProvider field, which starts as null,
 * through a getter.
 */
package com.gallafen.mall.goodslist3.main.view

import android.widget.FrameLayout
import com.gallafen.mall.goodslist3.main.GoodsStatBuilderProvider

class MenuCategoryView2 protected constructor() : FrameLayout(null) {

    private var statBuilderProvider: GoodsStatBuilderProvider? = null

    /**
     * 获取统计provider
     */
    fun getIGenerateGoodsStatBuilder(): GoodsStatBuilderProvider? {
        return statBuilderProvider
    }

}
