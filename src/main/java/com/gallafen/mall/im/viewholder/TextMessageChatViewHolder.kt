/*
 * Shows a text message in one of three forms: plain text, a clickable link, or a card with image,
 * title, optional subtitle and a URL line. The card is used when the origin is an AIMPubMessage
 * whose extension has a non-empty title; a link is shown when there is no title but a link. Clicks
 * on a card or link report to the ChatItemListener with isShow false, then navigate. The isShow
 * flag, cleared on each bind, lets onVisibleToUserDelay report a card's exposure once per bind.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import cn.gardero.im.core.entity.message.data.MessageTextData
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.ColorRes
import com.gallafen.mall.im.DrawableRes2
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ViewUtils

class TextMessageChatViewHolder(itemView: View) : BaseMessageChatViewHolder<MessageTextData>(itemView) {

    private var textView: TextView? = null

    private var tv_title: TextView? = null
    private var subTitle: TextView? = null
    private var urlText: TextView? = null
    private var imTextHtmlCard : View? = null
    private var image_goods: ImageLoadView? = null

    init {
        textView = itemView.findViewById(IdRes.textView)

        tv_title = itemView.findViewById(IdRes.tv_title)
        subTitle = itemView.findViewById(IdRes.subTitle)
        urlText = itemView.findViewById(IdRes.urlText)
        imTextHtmlCard = itemView.findViewById(IdRes.imTextHtmlCard)
        image_goods = itemView.findViewById(IdRes.image_goods)
        // Selectable text relies on the callback below to trim the selection menu.
        textView?.setTextIsSelectable(true)
        textView?.customSelectionActionModeCallback =
            SelectionActionCallback()
    }

    private class SelectionActionCallback : ActionMode.Callback {
        // Keeps only copy and select-all in the text selection menu
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Ids are collected first and removed afterwards: removing inside the indexed loop
            // would shift items, e.g. with copy, share, translate, removing share at index 1 moves
            // translate to index 1 and the loop skips it.
            val removeList =
                ArrayList<Int>()
            if (menu != null) {
                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    if (item.itemId != android.R.id.copy && item.itemId != android.R.id.selectAll) {
                        removeList.add(item.itemId)
                    }
                }
            }
            for (id in removeList) {
                menu?.removeItem(id)
            }
            return true
        }

        /**
         * Returning false leaves the kept items to the TextView's default handling.
         */
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    override fun bindChildChatData(data: MessageVo<MessageTextData>?) {
        // Cleared on every bind so the next onVisibleToUserDelay reports the newly bound card.
        isShow = false
        val content = data?.messageInfo?.getDataObject(MessageTextData::class.java)?.content
        textView?.text = content
        // Reset to the normal message color, since an earlier bind may have left the link color.
        textView?.setTextColor(context.resources.getColor(ColorRes.messageText))

        var origin = data?.messageInfo?.origin
        if (origin is AIMPubMessage) {
            var extension = (origin as AIMPubMessage).extension
            var imageUrl = extension?.get("imageUrl")
            var title = extension?.get("title")
            var link = extension?.get("link")
            if (!TextUtils.isEmpty(title)) {
                textView?.visibility = View.GONE

                imTextHtmlCard?.visibility = View.VISIBLE
                // The image URL is resized to 60dp in pixels; the goods placeholder shows while
                // loading and on error.
                ImageUtils.loadImage(image_goods,
                    ImageUtils.resizeUrl(imageUrl, ViewUtils.dpToPx(60f)),
                    ImageUtils.createOptions().apply {
                        setPlaceholder(DrawableRes2.goodsPlaceholder)
                        setErrorImage(DrawableRes2.goodsPlaceholder)
                    })
                tv_title?.text = title

                // Shows the link, or the content when there is no link; the click below makes the
                // same choice.
                urlText?.text = if (!TextUtils.isEmpty(link)) link else content

                imTextHtmlCard?.setOnClickListener {
                    (listener as ChatItemListener?)?.onItemShown(data?.data, itemPosition,  false)
                    Navigation.jumpTo(if (TextUtils.isEmpty(link)) content else link, null)
                }

                // A non-empty jym value from extJSON shows the subtitle and limits the title to
                // one line; otherwise the title gets two lines and the subtitle is hidden.
                var subTitleString = data?.extJSON?.getString("jym")
                if (!TextUtils.isEmpty(subTitleString)) {
                    tv_title?.maxLines = 1
                    subTitle?.setText(subTitleString)
                    subTitle?.visibility = View.VISIBLE
                } else {
                    tv_title?.maxLines = 2
                    subTitle?.visibility = View.GONE
                }
            } else {
                textView?.visibility = View.VISIBLE
                // No title but a link: the link replaces the content, in link color, and navigates
                // on click.
                if (!TextUtils.isEmpty(link)) {
                    textView?.text = link
                    textView?.setTextColor(context.resources.getColor(ColorRes.linkText))
                    textView?.setOnClickListener {
                        (listener as ChatItemListener?)?.onItemShown(data?.data, itemPosition,  false)
                        Navigation.jumpTo(link, null)
                    }
                } else {
                    // Clears a click handler left by an earlier bind.
                    textView?.setOnClickListener(null)
                }
                imTextHtmlCard?.visibility = View.GONE
            }
        } else {
            // Any other origin shows plain content with no click action and no card.
            textView?.visibility = View.VISIBLE
            textView?.setOnClickListener(null)
            imTextHtmlCard?.visibility = View.GONE
        }
    }


    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // Only the first call after a bind reports; later calls wait for the next bind to reset
        // isShow.
        if (!isShow) {
            isShow = true
            val vo = data
            if (vo != null) {
                val origin = vo.messageInfo?.origin
                if (origin is AIMPubMessage) {
                    var extension = origin.extension
                    // Exposure is reported only for card messages, those with a non-empty title,
                    // and with isShow true, while clicks pass false.
                    if (!TextUtils.isEmpty(extension?.get("title"))) {
                        (listener as ChatItemListener?)?.onItemShown(vo.data, itemPosition, true)
                    }
                }
            }
        }
    }

    private var isShow = false

}
