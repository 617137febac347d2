/*
 * Adds an extension that registers one SingleScrollDirectionEnforcer as both the item-touch
 * listener and the scroll listener of a RecyclerView.
 */
package ui.scroll

import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.widget.recycler.SingleScrollDirectionEnforcer

fun RecyclerView.attachSingleDirectionScroll() {
    val enforcer = SingleScrollDirectionEnforcer()
    addOnItemTouchListener(enforcer)
    addOnScrollListener(enforcer)
}
