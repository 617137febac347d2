package com.gallafen.mall.permissionmanage

import android.view.View
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter

/** A header view above the rows of a list. */
class HeaderItem(val view: View)

/** Replaces the list's header views with [headers], in order. */
fun RecyclerViewAdapter<*>.setHeaders(headers: List<HeaderItem>) {
    removeAllHeader()
    headers.forEach { addHeader(it.view) }
}
