/*
 * Binds a lineup menu tab that shows an option's name and styles it by whether its adapter
 * position equals the listener's currentItem. Selected tabs get the selected color and bold text,
 * and the others get the normal color and normal weight. The text size is 13sp either way. This
 * holder does no exposure reporting.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder

import res.ColorIds
import res.LayoutIds
import res.ViewIds

class LineupTabViewHolder(itemView: View) : LogViewHolder<ConditionOptionNodeDTO>(itemView) {
    private var itemText: TextView = helper.b(ViewIds.tabItemText) as TextView

    override fun onBindData(data: ConditionOptionNodeDTO?) {
        super.onBindData(data)
        itemText.text = data?.name
        changeSelect()
    }

    private fun changeSelect() {
        // A listener that is not a TabEventListener gives null here, so every tab is styled as
        // unselected.
        if (adapterPosition == (listener as? RecyclerTabLayout.TabEventListener)?.currentItem) {
            itemText.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    ColorIds.tabTextSelected,
                    null
                )
            )
            itemText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        } else {
            // This branch resets every style property as well, so a reused holder does not keep
            // the bold text of a tab that was selected before.
            itemText.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    ColorIds.tabTextNormal,
                    null
                )
            )
            itemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        }
    }

    companion object {
        private val LAYOUT = LayoutIds.lineupTabItem

        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
