/*
 * Binds one bottom tab. It sets the badge count and the hot icon from the TabBuilder, then styles
 * the title by whether this holder's position is the selected one. The colors are read in the
 * property initializers and the three views are found in init, which runs after them, so both are
 * ready before any bind.
 */
package com.gallafen.mall.index.view

import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.mall.tab.TabBuilder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.ColorRes
import res.IdRes

class BottomTabViewHolder(itemView: View) : ItemViewHolder<TabBuilder>(itemView) {

    private val COLOR_TEXT = itemView.resources.getColor(ColorRes.tab_text)
    private val COLOR_TEXT_SELECTED = itemView.resources.getColor(ColorRes.tab_text_selected)
    private val titleView: TextView
    private val badgeView: RedNoticeTextView
    private val hotIcon: View

    private var mSelected = false
    private fun changeSelect() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1435494285")) {
            surgeon!!.`surgeon$dispatch`("1435494285", arrayOf<Any?>(this))
            return
        }
        // Selection is only known through a DefaultTabEventListener; with any other listener or
        // none, the title's color and text are left as they were.
        val selectListener = listener
        val eventListener: RecyclerTabLayout.DefaultTabEventListener<*>? =
            if (selectListener is RecyclerTabLayout.DefaultTabEventListener<*>) selectListener else null
        eventListener?.run {
            // For example, with currentItem 2 the holder at adapter position 2 is selected and all
            // the others are not.
            val selected = adapterPosition == currentItem

            if (selected) {
                titleView.setTextColor(COLOR_TEXT_SELECTED)
                // A selected tab shows the label text in the selected color; an unselected one
                // shows the name in the normal color.
                titleView.text = data?.label
            } else {
                titleView.setTextColor(COLOR_TEXT)
                titleView.text = data?.name
            }
            mSelected = selected
        }
    }

    override fun onBindItemData(data: TabBuilder?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1183494589")) {
            surgeon!!.`surgeon$dispatch`("1183494589", arrayOf<Any?>(this, data))
            return
        }
        super.onBindItemData(data)
        // The badge count comes from the item's position field, and is 0 when the data is null.
        badgeView.setMsgCount(data?.position ?: 0)
        // The hot icon shows only when enabled is true; false or null data hides it and frees its
        // space.
        hotIcon.visibility = if (data?.enabled == true) View.VISIBLE else View.GONE
        changeSelect()
    }

    init {
        hotIcon = itemView.findViewById(IdRes.iv_hot)
        titleView = itemView.findViewById(IdRes.tv_title)
        badgeView = itemView.findViewById(IdRes.bottom_navigation_badge)
    }
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
