package com.gallafen.mall.userdetail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.gallafen.mall.userdetail.SelectAvatarFragment
import com.gallafen.mall.userdetail.holder.AvatarViewHolder

/** The avatar grid of SelectAvatarFragment; a tap reports (position, item). */
class AvatarAdapter(
    private val onItemClick: (Int, SelectAvatarFragment.AvatarItem) -> Unit,
) : ListAdapter<SelectAvatarFragment.AvatarItem, AvatarViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AvatarViewHolder.layoutId, parent, false)
        return AvatarViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        holder.bind(currentList, position, getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SelectAvatarFragment.AvatarItem>() {
            override fun areItemsTheSame(
                oldItem: SelectAvatarFragment.AvatarItem, newItem: SelectAvatarFragment.AvatarItem,
            ): Boolean = oldItem.getAvatarUrl() == newItem.getAvatarUrl()

            override fun areContentsTheSame(
                oldItem: SelectAvatarFragment.AvatarItem, newItem: SelectAvatarFragment.AvatarItem,
            ): Boolean = oldItem == newItem
        }
    }
}
