/*
 * Binds one avatar cell in a selectable list. A click on the row passes its adapter position and
 * the item to the callback given at construction. Binding updates the check mark and border from
 * the item's selection state, then loads the item's image URL. The companion exposes the layout id
 * for this cell.
 */
package com.gallafen.mall.userdetail.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.usercenter.ColorResIds
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.userdetail.SelectAvatarFragment
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class AvatarViewHolder(itemView: View, onItemClick: (Int, SelectAvatarFragment.AvatarItem) -> Unit) : ItemViewHolder<SelectAvatarFragment.AvatarItem>(itemView) {

    private val ivAvatar: ImageLoadView = itemView.findViewById(UserCenterIds.ivAvatar)
    private val checkImageView: AppCompatImageView = itemView.findViewById(UserCenterIds.ivChecked)

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not when the holder is built, so it
            // follows the row as the list changes.
            onItemClick(adapterPosition, data)
        }
    }

    /**
     * Checked shows the tick and sets a border in the checked color; unchecked hides the tick with
     * GONE and passes 0 to setBorder.
     */
    fun updateChecked(isChecked: Boolean) {
        if (isChecked) {
            checkImageView.visibility = View.VISIBLE
            ivAvatar.setBorder(context.resources.getColor(ColorResIds.checkedBorder))
        } else {
            checkImageView.visibility = View.GONE
            ivAvatar.setBorder(0)
        }
    }

    override fun onBindItemData(data: SelectAvatarFragment.AvatarItem) {
        super.onBindItemData(data)
        // Selection visuals are applied before the image URL is set, after super has run its own
        // binding.
        updateChecked(data.isSelected())
        ivAvatar.setImageUrl(data.getAvatarUrl())
    }

    companion object {
        private val LAYOUT_ID = UserCenterLayouts.avatarItem

        val layoutId: Int
            get() = LAYOUT_ID

    }
}
