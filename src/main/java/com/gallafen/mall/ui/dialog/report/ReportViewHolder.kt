/*
 * Binds one DisputeOption to a list row: the content fills the text view, and the selection flag
 * shows the check icon and enables the text.
 */
package com.gallafen.mall.ui.dialog.report

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.MallViewIds

class ReportViewHolder(itemView: View) :
    ItemViewHolder<DisputeOption>(itemView) {
    /**
     * A null item counts as unselected, because both checks compare isSelect with true.
     */
    override fun onBindItemData(data: DisputeOption?) {
        super.onBindItemData(data)


        (helper.getView(MallViewIds.CONTENT_TEXT) as TextView?)?.text = data?.content
        (helper.getView(MallViewIds.SELECT_ICON) as ImageView).visibility =
            if (data?.isSelect == true) View.VISIBLE else View.GONE

        (helper.getView(MallViewIds.CONTENT_TEXT) as TextView?)?.isEnabled =
            data?.isSelect == true

    }

}
