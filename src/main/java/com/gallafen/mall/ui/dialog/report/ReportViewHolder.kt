package com.gallafen.mall.ui.dialog.report

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.DisputeResIds

class ReportViewHolder(itemView: View) :
    ItemViewHolder<DisputeOption>(itemView) {
    /**
     * A null item is shown like an unselected one: the icon is hidden, the text is disabled, and
     * the text becomes null.
     */
    override fun onBindItemData(data: DisputeOption?) {
        super.onBindItemData(data)


        (helper.getView(DisputeResIds.CONTENT_TEXT) as TextView?)?.text = data?.content
        (helper.getView(DisputeResIds.SELECT_ICON) as ImageView).visibility =
            if (data?.isSelect == true) View.VISIBLE else View.GONE

        (helper.getView(DisputeResIds.CONTENT_TEXT) as TextView?)?.isEnabled =
            data?.isSelect == true

    }

}
