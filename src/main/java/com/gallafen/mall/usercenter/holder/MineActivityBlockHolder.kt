/*
 * Binds one block entry to an image, a title and a RedNoticeTextView badge, and reports it to a
 * BlockClickListener when shown (flag true) and on row taps (flag false); LAYOUT names the layout
 * this holder expects.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View

import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo

class MineActivityBlockHolder(itemView: View) :
    LogViewHolder<UserCenterBlockInfo>(itemView) {

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val clickListener = getListener<BlockClickListener>()
        clickListener?.onBlockClick(getData(), getItemPosition(), true)
    }

    override fun onBindData(data: UserCenterBlockInfo?) {
        super.onBindData(data)
        // Null data is not skipped here: the image gets a null url, the title null text, and the
        // badge a count of 0.
        ImageUtils.loadImage(getHelper().getView(UserCenterIds.iconImage) as ImageLoadView, data?.iconUrl)
        getHelper().setText(UserCenterIds.iconTitle, data?.iconText)
        (getHelper().getView(UserCenterIds.iconBadge) as RedNoticeTextView).setMsgCount(data?.iconBizNum?.toInt() ?: 0)

        // The listener is fetched on each tap, and the captured data, possibly null, is passed
        // through unchanged.
        itemView.setOnClickListener {
            val clickListener = getListener<BlockClickListener>()
            clickListener?.onBlockClick(data, getItemPosition(), false)
        }
    }

    companion object {
        val LAYOUT = UserCenterLayouts.mineActivityBlock;
    }
}
