package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

/**
 * Holders built by HotOptionAdapterFactory receive this listener for both the one-line and
 * two-line layouts.
 */
interface HotOptionListener {
    /**
     * @param data 热门筛选项
     *
     * @param position 热门筛选项索引位置
     */
    fun onOptionClick(data: GoodsHotOptionBean?, position: Int)

    /**
     * @param data 热门筛选项
     * @param position 索引位置
     */
    fun onOptionDetailClick(data: GoodsHotOptionBean?, position: Int)
}
