/*
 * Fills one permission row from a PermissionItem: the title and description text are copied as
 * they are, and the status label gets one of two fixed texts and colors depending on permit.
 * getLayout supplies the layout id that SystemPermissionFragment registers together with this
 * holder class for view type 1.
 */
package com.gallafen.mall.permissionmanage

import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * 权限管理item
 *
 */
class PermissionHolder(itemView: View) : ItemViewHolder<PermissionItem>(itemView) {
    override fun onBindItemData(data: PermissionItem?) {
        if (InstrumentAPI.support(surgeonFlag, "-1708218911")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1708218911", arrayOf<Any?>(
                    this, data
                )
            )
            return
        }
        super.onBindItemData(data)
        val tvTitle = helper.b(R.id.title) as TextView
        // A null item leaves both title and description with null text rather than skipping the
        // update.
        tvTitle.text = data?.title

        val tvDescription = helper.b(R.id.desc) as TextView
        tvDescription.text = data?.desc
        val tvStatus = helper.b(R.id.status) as TextView

        // A null item and a permit of false both take the else branch, so a row without data shows
        // the not-granted text and color.
        if (data?.permit == true) {
            tvStatus.text = "已授权"
            tvStatus.setTextColor(itemView.resources.getColor(PermissionColors.granted))
        } else {
            tvStatus.text = "去授权"
            tvStatus.setTextColor(itemView.resources.getColor(PermissionColors.notGranted))
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
        private val LAYOUT = PermissionLayouts.itemLayout
        fun getLayout(): Int {
            // Unless the handler takes this id, the LAYOUT value is returned, which is
            // PermissionLayouts.itemLayout read once when the companion is set up.
            return if (InstrumentAPI.support(surgeonFlag, "-966142407")) surgeonFlag!!.`surgeon$dispatch`(
                "-966142407", arrayOf<Any>(this)
            ) as Int;
            else {
                LAYOUT;
            }
        }
    }
}
