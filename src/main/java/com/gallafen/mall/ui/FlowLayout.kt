/*
 * Wraps children into rows. onMeasure walks the visible children to find the widest row and the
 * sum of the row heights, and onLayout repeats the same wrap rule against its own width to place
 * them. Both passes skip GONE children and must keep the same break test, or the laid-out rows
 * would disagree with the measured size.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out in rows from left to right, starting a new row when the next child does
 * not fit, with [horizontalSpacing] between children and [verticalSpacing] between rows.
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The default is 4dp in pixels, truncated: at density 2.75 this gives 11.
     */
    var horizontalSpacing: Int = (4 * resources.displayMetrics.density).toInt()
    var verticalSpacing: Int = (4 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit, every child stays on one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            val h = child.measuredHeight
            // A row breaks only once it already holds a child, so a child wider than maxWidth gets
            // a row to itself. With maxWidth 100, spacing 10 and widths 40, 40 and 30, the rows
            // are 90 and 30 wide.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                usedWidth = max(usedWidth, lineWidth)
                totalHeight += lineHeight + verticalSpacing
                lineWidth = w
                lineHeight = h
            } else {
                lineWidth += if (lineWidth > 0) horizontalSpacing + w else w
                lineHeight = max(lineHeight, h)
            }
        }
        // Closes the last row, which the loop never folds in.
        usedWidth = max(usedWidth, lineWidth)
        totalHeight += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            // This is the same test as in onMeasure: x already carries the trailing spacing, so x
            // + w > maxRight matches lineWidth + spacing + w > maxWidth.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + h)
            x += w + horizontalSpacing
            lineHeight = max(lineHeight, h)
        }
    }
}
