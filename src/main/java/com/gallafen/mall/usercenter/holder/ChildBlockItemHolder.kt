/*
 * Binds one block entry to an IconText with a red-dot count, and reports it to a
 * BlockClickListener when shown (flag true) and when tapped (flag false).
 */
package com.gallafen.mall.usercenter.holder

import android.view.View

import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.view.IconText

class ChildBlockItemHolder(itemView: View) : LogViewHolder<UserCenterBlockInfo>(itemView) {
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val clickListener = getListener<BlockClickListener>()
        clickListener?.onBlockClick(getData(), getItemPosition(), true)
    }

    override fun onBindData(data: UserCenterBlockInfo?) {
        super.onBindData(data)
        val iconText = getHelper().getView(UserCenterIds.iconText) as IconText

        // Null data skips all binding, so a reused view keeps the previous icon, count and click
        // listener.
        data?.apply {
            iconText.setIconContent(iconText = data.iconText, iconUrl = data.iconUrl)
            (iconBizNum ?: -1L).apply {
                iconText.setRedDotNum(this)
            }

            iconText.setOnClickListener {
                val clickListener = getListener<BlockClickListener>()
                clickListener?.onBlockClick(data, getItemPosition(), false)
            }
        }
    }

}
