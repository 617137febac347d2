/*
 * Binds an image message. It sizes the container from the image's reported width and height
 * through ImageUtils.getShowSize and shows a tip for extreme aspect ratios. It keeps a loading
 * layer visible while originalUrl is empty, then loads either the local path or a resized CDN URL.
 * The path it shows is written back to the MessageVo's thumbnailUrl, and a tap forwards the
 * message info to the listener.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.gardero.im.core.entity.message.data.MessageImageData
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.util.replaceCdnHost
import com.gallafen.mall.im.viewmodel.MessageVo
import logging.AppLogger

class ImageMessageChatChatViewHolder(itemView: View) :
    BaseMessageChatViewHolder<MessageImageData>(itemView) {

    private var imageView: ImageLoadView? = itemView.findViewById(IdRes.messageImage)
    private var container: View? = itemView.findViewById(IdRes.imageContainer)
    private var bigPhotoTip: TextView? = itemView.findViewById(IdRes.bigPhotoTip)
    private var imageLoadingFrameLayout: FrameLayout? = itemView.findViewById(IdRes.imageLoadingLayout)

    override  fun bindChildChatData(data: MessageVo<MessageImageData>?) {


        val imageUtils = ImageUtils
        // Missing dimensions default to 0, which the aspect check below treats as unknown and so
        // hides the tip.
        val width = data?.data?.width ?: 0
        val height = data?.data?.height ?: 0
        val size = imageUtils.getShowSize(width, height)
        // 设置容器宽高
        container?.let { it -> it.layoutParams?.let { it.width = size.width } };
        container?.let { it -> it.layoutParams?.let { it.height = size.height } };

        // 设置大图提示
        bigPhotoTip?.let {
            // The tip shows when one side is more than three times the other: 300x1000 gives about
            // 3.33 and shows it, while 400x1000 gives 2.5 and hides it. The zero checks keep both
            // divisions defined.
            if (width>0 && height >0 && (height*1.0f/width > 3 || width*1.0f/height > 3)) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // 设置loading
        val url = data?.data?.originalUrl
        imageLoadingFrameLayout?.let {
            if (!TextUtils.isEmpty(url)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }

        // 设置图片
        val imageThumUrl = data?.data?.localPath
        // A local path is preferred; otherwise originalUrl gets its CDN host replaced and is
        // resized to the display width.
        val afterImagePath = if (TextUtils.isEmpty(imageThumUrl)) {
            imageUtils.resizeUrl(data?.data?.originalUrl?.let { it.replaceCdnHost() }, size.width)
        } else {
            imageThumUrl
        }

        AppLogger.debug(
            "ImageMessage: originSize=${width}x$height, showSize=$size, url=$afterImagePath"
        )
        // The path actually loaded is stored on the MessageVo as its thumbnail.
        data?.thumbnailUrl = afterImagePath
        imageUtils.loadImage(imageView,afterImagePath)
        imageView?.setOnClickListener {
            (listener as ChatItemListener?)?.onMessageClicked(data?.messageInfo)
        }

    }
}
