/*
 * Adds the avatar and send-status indicators to the shared chat row. Every bind loads the sender's
 * avatar, resized to 40dp, with a default placeholder. Sent messages also map sendStatus onto the
 * progress and warning views. A tap on the warning is passed on as a message long-press. Received
 * messages skip the status step entirely.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.DrawableRes2
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.ViewUtils

abstract class BaseMessageChatViewHolder<T>(itemView: View) : BaseChatViewHolder<T>(itemView) {
    /**
     * The avatar width in pixels, passed to resizeUrl so the image is requested at its display
     * size.
     */
    private val AVATAR_WIDTH = ViewUtils.dp2px(40.0f).toInt()
    val avatarImage: ImageView? = itemView.findViewById(IdRes.avatar_image) as ImageView?
    private val progress: ProgressBar?
    private val flWarning: ImageView?
    private val messageStatus: TextView?
    private var isSender = false
    override fun onBindData(data: MessageVo<T>?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        isSender = data.isSender
        val imageUtils = ImageUtils.INSTANCE
        val avatarUrl = imageUtils.resizeUrl(
                data.avatar, AVATAR_WIDTH)
        val options = imageUtils.defaultOptions()
        options.placeholderRes = DrawableRes2.default_avatar
        imageUtils.loadImage(avatarImage, avatarUrl, options)
        // Received messages stop here, and their progress, warning and status views are left as
        // they are.
        if (!isSender) return
        val sendStatus = data.messageInfo?.sendStatus
        // Status 2 shows the warning, status 1 shows the progress spinner, and any other value,
        // null included, hides both.
        when (sendStatus) {
            2 -> {
                progress?.visibility = View.GONE
                flWarning?.visibility = View.VISIBLE
            }
            1 -> {
                progress?.visibility = View.VISIBLE
                flWarning?.visibility = View.GONE
            }
            else -> {
                progress?.visibility = View.GONE
                flWarning?.visibility = View.GONE
            }
        }
        messageStatus?.visibility = View.GONE
        // The listener is set again on each bind and captures the current data. A click does
        // nothing when messageInfo or the listener is null.
        flWarning?.setOnClickListener(OnClickListener { v ->
            val messageInfo = data.messageInfo ?: return@OnClickListener
            val listener = listener as ChatItemListener?
            if (listener != null) {
                listener.onMessageLongPressed(messageInfo)
            }
        })
    }

    init {
        progress = itemView.findViewById(IdRes.progress) as ProgressBar?
        flWarning = itemView.findViewById(IdRes.fl_warning) as ImageView?
        messageStatus = itemView.findViewById(IdRes.message_status) as TextView?
    }
}
