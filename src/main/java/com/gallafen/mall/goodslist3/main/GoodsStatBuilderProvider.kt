package com.gallafen.mall.goodslist3.main

import com.gallafen.common.stat.StatTracker

/**
 * Builds a StatTracker for a goods element; block and position default to "0".
 */
interface GoodsStatBuilderProvider {

    /**
     * auto build common GoodsStatBuilder value
     * @param isShow 是否显示
     * @param block 元素
     * @param position 位置
     */
    fun generateGoodsStatBuilder(isShow:Boolean, block:String = "0", position:String? = "0"): StatTracker?

}
