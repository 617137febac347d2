/*
 * Shows one option in a multi-select lineup menu: it lays out the option's name, marks it as
 * selected, and forwards clicks. Long names that contain "-" are broken into lines at each dash.
 * Selected options are shown in bold, and the others use the price font. A click hands the whole
 * list and this position to the listener, but only when the listener implements
 * OptionSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.utils.PriceTextHelper
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import res.ViewIds

class LineupMultiSelectViewHolder(item: View) : ItemViewHolder<ConditionOptionNodeDTO>(item) {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindItemData(item: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        val textView = helper.b(ViewIds.lineupOptionText) as TextView
        // Only names longer than five characters can be split, and a null name counts as length 0.
        if (item?.name?.length?:0  > 5) {
            val hasSymbol = item?.name?.contains("-")?:false
            // 名称过长且包含"-"时，按"-"拆分换行显示
            if (hasSymbol) {
                val nameArr = item?.name?.split("-".toRegex())?.toTypedArray()
                val sb = StringBuilder()
                nameArr?.let {
                    for (i in it.indices) {
                        sb.append(it[i] + "-"+"\n")
                    }
                }
                if (sb.length > 1) {
                    // Removes the dash appended after the last part. For example, "100-200" builds
                    // "100-\n200-\n", this step turns it into "100-\n200\n", and trim then gives
                    // "100-\n200".
                    sb.delete(sb.length - 2, sb.length - 1)
                }
                textView.text = sb.trim().toString()
            } else {
                textView.text = item?.name?.trim().toString()
            }
        } else {
            textView.text = item?.name?.trim().toString()
        }
        textView.isSelected = item?.isSelected?:false
        if (item?.isSelected?:false) {
            textView.typeface =  Typeface.defaultFromStyle(Typeface.BOLD)
        }else{
            // A context that is not an Activity is passed as null.
            textView.typeface = PriceTextHelper.loadPriceFont(context as? Activity)
        }
        helper.a().setOnClickListener {
            if (listener is OptionSelectListener) {
                (listener as OptionSelectListener).onOptionSelected(
                    dataList as? List<ConditionOptionNodeDTO?>,
                    itemPosition
                )
            }
        }
    }

    interface OptionSelectListener {
        fun onOptionSelected(goodsOptionTagBean: List<ConditionOptionNodeDTO?>?, position: Int)
    }

}
