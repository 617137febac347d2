/*
 * Binds one block entry to an IconText view and reports it to a BlockClickListener: once when the
 * row is shown to the user, with the flag true, and on each tap, with the flag false.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View

import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.view.IconText

class AssetBlockItemHolder(itemView: View) : LogViewHolder<UserCenterBlockInfo>(itemView) {
    companion object {
        private const val TEN_THOUSAND = 10000L
        private const val TEN_MILLION = 100000000L
    }

    /**
     * The listener is looked up at call time, so if none is registered the exposure report does
     * nothing.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val clickListener = getListener<BlockClickListener>()
        clickListener?.onBlockClick(getData(), getItemPosition(), true)
    }

    override fun onBindData(data: UserCenterBlockInfo?) {
        super.onBindData(data)
        val iconText = getHelper().getView(UserCenterIds.iconText) as IconText

        data?.apply {
            iconText.setIconContent(iconText = data.iconText, iconUrl = data.iconUrl)

            iconText.setOnClickListener {
                val clickListener = getListener<BlockClickListener>()
                clickListener?.onBlockClick(data, getItemPosition(), false)
            }
            // A null isShowBadge counts as hidden, and a null badgeText is passed as an empty
            // string.
            iconText.setBadge(isShowBadge == true, badgeText ?: "")
        }
    }

}
