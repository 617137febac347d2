package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import com.gallafen.base.uikit.widget.RecyclerTabLayout

/** The goods pages' tab strip (category tabs, option-group tabs of the filter page). */
open class GoodsRecyclerTabLayout<D> : RecyclerTabLayout<D> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
