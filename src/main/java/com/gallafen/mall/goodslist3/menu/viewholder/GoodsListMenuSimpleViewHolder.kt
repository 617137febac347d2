/*
 * Binds a menu row whose item is either a GoodsServerBean or a TanhaoPlatformCategoryCardCompDTO,
 * copying its name and selected flag into one TextView. Selected rows use bold default type, and
 * other rows use the font from PriceTextHelper. A tap hands the row position and the whole adapter
 * list to a SimpleItemListener, which picks the item out itself.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.TanhaoPlatformCategoryCardCompDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.utils.PriceTextHelper
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.ViewIds

class GoodsListMenuSimpleViewHolder(itemView: View) : ItemViewHolder<Any>(itemView) {

    override fun onBindItemData(item: Any) {
        super.onBindItemData(item)
        val textView = helper.getView<TextView>(ViewIds.textView)
        if (item is GoodsServerBean) {
            textView.text = item.name
            textView.isSelected = item.isSelected
        } else if (item is TanhaoPlatformCategoryCardCompDTO) {
            textView.text = item.platformName
            // A null selected flag counts as unselected.
            textView.isSelected = item.isSelected ?: false
        }
        // The style is chosen from the view's state, so an item of any other type keeps the
        // selection and text the recycled view last had.
        if (textView.isSelected) {
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            textView.typeface = PriceTextHelper.loadPriceFont(
                context as? Activity
            )
        }
        // A listener must be set before a row is tapped, because the !! throws when it is null.
        helper.getItemView().setOnClickListener(View.OnClickListener { view ->
            (listener as SimpleItemListener?)!!.onItemClick(getItemPosition(), getDataList())
        })
    }

    interface SimpleItemListener {
        fun onItemClick(position: Int, dataList: List<Any>)
    }
}
