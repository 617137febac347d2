package com.gallafen.base.uikit.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** A horizontal bar of items (icons, texts, spaces) added left to right with [addItem]. */
class Toolbar : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Appends [item]; an [ItemSpace] takes the free width. Returns this bar for chaining. */
    fun addItem(item: View): Toolbar {
        val params = if (item is ItemSpace) {
            LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        } else {
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        params.gravity = Gravity.CENTER_VERTICAL
        addView(item, params)
        return this
    }
}
