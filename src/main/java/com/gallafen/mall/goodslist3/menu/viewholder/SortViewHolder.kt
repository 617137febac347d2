/*
 * Binds one sort option row with the option's name in the text and its selected state on both the
 * row and the text. A selected row gets bold type and a check icon, and other rows get the
 * PriceTextHelper font with the icon removed. A tap passes the option and its position to a
 * GoodsSortListener.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.utils.PriceTextHelper
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.ViewIds

class SortViewHolder(itemView: View) : ItemViewHolder<GoodsSortBean>(itemView) {


    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindItemData(item: GoodsSortBean?) {
        super.onBindItemData(data)
        val textView = helper.getView<TextView>(ViewIds.sortText)
        textView.text = item?.name
        itemView.isSelected = item?.isSelected == true
        textView.isSelected = item?.isSelected == true
        textView.typeface =
            if (item?.isSelected == true) Typeface.defaultFromStyle(Typeface.BOLD) else PriceTextHelper.loadPriceFont(
                context as? Activity
            )
        helper.getView<View>(ViewIds.sortSelectedIcon).visibility =
            if (item?.isSelected == true) View.VISIBLE else View.GONE
        // With 4 options, index 3 equals dataList.size - 1 and hides the divider, while indexes 0
        // to 2 show it. Both branches set visibility because recycled rows keep whatever state
        // they had before.
        if (itemPosition == dataList.size - 1) {
            helper.getView<View>(ViewIds.divider).visibility = View.GONE
        } else {
            helper.getView<View>(ViewIds.divider).visibility = View.VISIBLE
        }
        helper.getItemView().setOnClickListener(View.OnClickListener { v ->
            (listener as GoodsSortListener?)?.onSortClick(item, getItemPosition())
        })
    }
}
