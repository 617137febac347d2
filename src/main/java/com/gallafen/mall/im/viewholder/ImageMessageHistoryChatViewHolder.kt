/*
 * Binds a history image card whose image URL is held in the card item's cardContent. No dimensions
 * are available, so the size comes from getShowSize(0, 0), and the loading layer and the big-photo
 * tip are always hidden. The resized URL is loaded and stored as thumbnailUrl, and a tap is
 * reported to the listener.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import logging.AppLogger

class ImageMessageHistoryChatViewHolder(itemView: View) :
    BaseMessageChatViewHolder<CardItem>(itemView) {

    private var bigPhotoTip: TextView? = itemView.findViewById(IdRes.bigPhotoTip)
    private var imageView: ImageLoadView? = itemView.findViewById(IdRes.messageImage)
    private var container: View? = itemView.findViewById(IdRes.imageContainer)
    private var imageLoadingFrameLayout: FrameLayout? = itemView.findViewById(IdRes.imageLoadingLayout)

    override  fun bindChildChatData(data: MessageVo<CardItem>?) {
        val imageUtils = ImageUtils

        // 获取图片大小
        val size = imageUtils.getShowSize(0, 0)
        // 设置容器宽高
        container?.let { it -> it.layoutParams?.let { it.width = size.width } };
        container?.let { it -> it.layoutParams?.let { it.height = size.height } };


        // 设置loading
        imageLoadingFrameLayout?.let { it.visibility = View.GONE }

        // 设置大图提示
        bigPhotoTip?.let {
            // With no known dimensions, the aspect-ratio tip is never shown here.
            it.visibility = View.GONE
        }

        // 设置图片
        val showUrl = data?.data?.cardContent
        // cardContent is used directly as the image URL, without the CDN host replacement that
        // live image messages get.
        val afterImagePath = imageUtils.resizeUrl(showUrl, size.width)
        AppLogger.debug(
            "HistoryImageMessage: showSize=$size, url=$afterImagePath"
        )
        // The resized URL is recorded as this message's thumbnail.
        data?.thumbnailUrl = afterImagePath
        imageUtils.loadImage(imageView,afterImagePath)
        imageView?.setOnClickListener {
            (listener as ChatItemListener?)?.onMessageClicked(data?.messageInfo)
        }

    }
}
