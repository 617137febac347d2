package recycler

import androidx.recyclerview.widget.RecyclerView
import ui.scroll.attachSingleDirectionScroll

/** RecyclerView helpers callable as static methods. */
object RecyclerViewHelper {
    /** Lets a gesture scroll only along the list's own axis (see SingleScrollDirectionEnforcer). */
    @JvmStatic
    fun attachSingleDirectionScroll(recyclerView: RecyclerView?) {
        recyclerView?.attachSingleDirectionScroll()
    }
}
