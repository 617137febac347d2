/*
 * Binds a chat-top banner that wraps one goods listing into a card with a thumbnail, title, styled
 * price and a three-step progress indicator. The indicator's second and third icons and its third
 * label colour follow the goods status. Views are looked up once in init and cached in nullable
 * fields. onBindData then reads the wrapped bean's data, passes the image list to dealImages and
 * asks a service, located on each bind, to style the price. The layout to inflate comes from the
 * companion's layoutId.
 */
package com.gallafen.mall.seller.viewholder

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.seller.ColorIds
import com.gallafen.mall.seller.DrawableIds
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import logging.AppLogger
import placeholder.PlaceholderImages

internal class ChatTopPublishViewHolder(itemView: View) : LogViewHolder<ChatTopBannerBean<GoodsListBean?>?>(itemView) {
    //卖家发布商品信息
    private val goodsImage: ImageLoadView?
    private val titleText: TextView?
    private val tvPrice: TextView?
    private val tx_progressbar_3: TextView?
    private val im_progressbar_3: ImageView?
    private val im_progressbar_2: ImageView?
    override fun onBindData(data: ChatTopBannerBean<GoodsListBean?>?) {
        super.onBindData(data)
        dealImages(goodsImage, data?.data?.images)
        titleText?.text = data?.data?.title
        val price = data?.data?.price
        // A non-empty price is styled into tvPrice. Otherwise tvPrice is hidden.
        if (!TextUtils.isEmpty(price)) {
            // The lookup runs on every bind. If no service is registered, priceString stays null
            // and the price view is hidden.
            val service: IGoodsService? = ServiceLocator.getService(IGoodsService::class.java)
            val priceString: SpannableString? = service?.getGoodsPriceStyleString(data?.data?.price, 10)
            // Visibility takes the value of this if-expression. The text is set only in the
            // visible branch, so a hidden view keeps whatever text an earlier bind left on a
            // recycled holder.
            tvPrice?.visibility = if (!TextUtils.isEmpty(priceString)) {
                tvPrice?.text = priceString
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            tvPrice?.visibility = View.GONE
        }
        val status = data?.data?.goodsStatus
        // Statuses 1, 2 and 16 mark step three active with a highlighted label. Step two is shown
        // done in every branch.
        if (status != null && (status == 1 || status == 2 || status == 16)) {
            im_progressbar_2?.setImageResource(DrawableIds.STATUS_DONE)
            im_progressbar_3?.setImageResource(DrawableIds.STATUS_ACTIVE)
            tx_progressbar_3?.setTextColor(context.getResources().getColor(ColorIds.COLOR_HIGHLIGHT))
        } else if (status != null && (status == 3 || status == 6)) {
            im_progressbar_2?.setImageResource(DrawableIds.STATUS_DONE)
            im_progressbar_3?.setImageResource(DrawableIds.STATUS_DONE)
            tx_progressbar_3?.setTextColor(
                    context.getResources().getColor(ColorIds.COLOR_HIGHLIGHT))
        } else {
            im_progressbar_2?.setImageResource(DrawableIds.STATUS_DONE)
            im_progressbar_3?.setImageResource(DrawableIds.STATUS_IDLE)
            tx_progressbar_3?.setTextColor(context.getResources().getColor(ColorIds.COLOR_NORMAL))
        }
    }

    /**
     * Only the first image is used: its wap thumbnail is preferred, then its original image, else
     * an empty URL. A null or empty list loads a null URL instead. Both paths set the goods
     * placeholder option.
     */
    private fun dealImages(imageGoods: ImageLoadView?, images: List<GoodsListBean.Images?>?) {
        var isNeedImageUrl: String? = null
        if (images == null || images.isEmpty()) {
            ImageUtils.loadImageWithOptions(imageGoods, null, ImageUtils.defaultOptions().placeholder(PlaceholderImages.GOODS_PLACEHOLDER))
        } else {
            // A null first element fails both isEmpty checks, because TextUtils treats null as
            // empty, so it ends with the empty URL.
            if (!TextUtils.isEmpty(images.get(0)?.fixedWapThumbnail)) {
                images.get(0)?.let { isNeedImageUrl = it.fixedWapThumbnail }
            } else if (!TextUtils.isEmpty(images.get(0)?.fixedOriginImage)) {
                images.get(0)?.let { isNeedImageUrl = it.fixedOriginImage }
            } else {
                isNeedImageUrl = ""
            }
            AppLogger.log("attachGoodsInfoCards imageUrl=$isNeedImageUrl")
            ImageUtils.loadImageWithOptions(imageGoods, isNeedImageUrl, ImageUtils.defaultOptions().placeholder(PlaceholderImages.GOODS_PLACEHOLDER))
        }
    }

    companion object {
        private val LAYOUT_ID: Int = LayoutIds.CHAT_TOP_PUBLISH

        /**
         * 该 ViewHolder 对应的 layout id
         */
        val layoutId: Int
            get() = LAYOUT_ID
    }

    /**
     * findViewById returns null when the layout lacks an id. The nullable fields and the safe
     * calls in onBindData tolerate that.
     */
    init {
        goodsImage = itemView.findViewById(ViewIds.GOODS_IMAGE)
        titleText = itemView.findViewById(ViewIds.TITLE)
        tvPrice = itemView.findViewById(ViewIds.PRICE)
        tx_progressbar_3 = itemView.findViewById(ViewIds.PROGRESS_TEXT)
        im_progressbar_3 = itemView.findViewById(ViewIds.PROGRESS_ICON_3)
        im_progressbar_2 = itemView.findViewById(ViewIds.PROGRESS_ICON_2)
    }
}
