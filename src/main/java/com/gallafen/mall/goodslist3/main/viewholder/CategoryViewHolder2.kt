/*
 * Binds a GoodsCategoryBean to a category row. It shows the name and asks the adapter listener,
 * cast to CategoryClickListener, whether the item is selected. That state is mirrored in the
 * text's selected flag and bold typeface and in the indicator view. A row click reports the item
 * and its position back to the same listener.
 */
package com.gallafen.mall.goodslist3.main.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.LayoutIds
import res.ViewIds
import callback.CategoryClickListener

class CategoryViewHolder2(itemView: View) : ItemViewHolder<GoodsCategoryBean?>(itemView) {
    override fun onBindItemData(item: GoodsCategoryBean?) {
        super.onBindItemData(data)

        // Stays false when there is no listener, and the indicator below reuses the value computed
        // for the text.
        var isChecked = false
        helper.getView<View>(ViewIds.textView).also {
            (it as TextView).also {
                it.text = item?.getName()
                isChecked = (listener as CategoryClickListener?)?.isSelected(item) ?: false
                it.isSelected = isChecked
                it.typeface = Typeface.defaultFromStyle(if (isChecked) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        helper.getView<View>(ViewIds.indicatorView).also {
            it.isSelected = isChecked
        }
        helper.convertView.also {
            // The listener and position are read when the click happens, not when the row is
            // bound.
            it?.setOnClickListener {
                (listener as CategoryClickListener?)?.onItemClick(item, itemPosition)
            }
        }
    }

    companion object {
        val LAYOUT_ID = LayoutIds.itemCategory
    }
}
