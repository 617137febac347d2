/*
 * Binds one tab of a RecyclerTabLayout strip from a TabBuilder. Colors and child views are
 * resolved once in init, and each bind sets the badge count before restyling the title. A selected
 * tab shows the builder's label in the selected color, and any other tab shows its name in the
 * normal color.
 */
package com.gallafen.mall.message.ui

import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.mall.message.MessageColors
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.tab.TabBuilder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class MessageTabViewHolder(itemView: View) : ItemViewHolder<TabBuilder>(itemView) {
    private val COLOR_TEXT: Int
    private val COLOR_TEXT_SELECTED: Int
    private val titleView: TextView
    private var mSelected = false
    private val badgeView: RedNoticeTextView

    // Updates the title color and text depending on whether this tab is the current one
    private fun changeSelect() {
        // When the listener is not a DefaultTabEventListener, the title keeps whatever text and
        // color it already had.
        val tabEventListener = listener as? RecyclerTabLayout.DefaultTabEventListener<*>?
        if (tabEventListener != null) {
            // Example: with currentItem 2, only the holder at adapter position 2 is marked
            // selected.
            mSelected = adapterPosition == tabEventListener.currentItem

            if (mSelected) {
                titleView.setTextColor(COLOR_TEXT_SELECTED)
                titleView.text = data?.label
            } else {
                titleView.setTextColor(COLOR_TEXT)
                titleView.text = data?.name
            }
        }
    }

    override fun onBindItemData(data: TabBuilder?) {
        super.onBindItemData(data)
        // The badge count comes from the builder's position field and falls back to 0 when data is
        // null.
        badgeView.setMsgCount(data?.position ?: 0)

        changeSelect()
    }

    init {
        COLOR_TEXT = itemView.resources.getColor(MessageColors.color_tab_text)
        COLOR_TEXT_SELECTED = itemView.resources.getColor(MessageColors.color_tab_text_selected)
        titleView = itemView.findViewById(MessageIds.tv_title)
        badgeView = itemView.findViewById(MessageIds.message_badge)
    }
}
