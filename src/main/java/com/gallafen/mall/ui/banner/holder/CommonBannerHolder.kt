package com.gallafen.mall.ui.banner.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.LayoutIds
import res.ViewIds

/**
 * One banner slide: its picture. A tap reports a click and showing it reports an exposure, both to
 * the [BannerActionListener] registered with the holder.
 */
class CommonBannerHolder(itemView: View) : ItemViewHolder<CommonBannerInfo>(itemView) {

    override fun onBindItemData(data: CommonBannerInfo) {
        super.onBindItemData(data)
        ImageUtils.loadImage(helper.getView<ImageView>(ViewIds.bannerImage), data.imageUrl)
        itemView.contentDescription = data.title
        itemView.setOnClickListener {
            (listener as? BannerActionListener)?.onBannerAction(getData(), false)
        }
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        (listener as? BannerActionListener)?.onBannerAction(data, true)
    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LayoutIds.commonBannerItem
    }
}
