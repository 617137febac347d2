package com.gallafen.mall.goodslist3.ui.list

/**
 * Description: <监听曝光> <br>
 */
interface ExposureListener {
    /**
     * 曝光
     */
    fun onExposure()
}
