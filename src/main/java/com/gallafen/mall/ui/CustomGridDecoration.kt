package com.gallafen.mall.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of spanCount columns: rowSpace between rows, columnSpace
 * between columns, none at the outer edges.
 */
class CustomGridDecoration(
    private val spanCount: Int,
    private val rowSpace: Int,
    private val columnSpace: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        outRect.left = column * columnSpace / spanCount
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount
        outRect.top = if (position >= spanCount) rowSpace else 0
    }
}
