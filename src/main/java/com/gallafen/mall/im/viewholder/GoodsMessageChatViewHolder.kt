/*
 * Binds a goods card message to a chat row: it reads GoodsMessageContent from the message, then
 * shows the image, the styled price and the card title, and swaps the avatar for a source label
 * when the content asks to hide the account picture. Tapping the card builds a navigation target
 * from detailUrl, rewriting the liveInfo query JSON when there is one. It jumps there with an spm
 * bundle and reports the click through the listener. The isFirst flag ties binding to the delayed
 * visibility callback: binding clears it, and the first visibility callback after a bind sets it.
 */
package com.gallafen.mall.im.viewholder

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.GoodsMessageContent
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.base.DiablobaseApp
import logging.AppLogger

class GoodsMessageChatViewHolder(itemView: View) : BaseMessageChatViewHolder<CardItem>(itemView) {

    private var isFirst = false

    /**
     * The whole goods card; the click listener that does the navigation is attached here.
     */
    private val textView: ConstraintLayout? = itemView.findViewById(IdRes.goodsCardLayout)
    private val goodsImageLoadView: ImageLoadView? = itemView.findViewById(IdRes.goodsImage)
    //商品标题
    private val goodsTitle: TextView? = itemView.findViewById(IdRes.goodsTitle)
    //价格
    private val goodsPrice: TextView? = itemView.findViewById(IdRes.goodsPrice)

    /**
     * Source label row, shown in place of the avatar only when hideAccountPic is true.
     */
    private val layout: LinearLayout? = itemView.findViewById(IdRes.fromLayout)
    private val urlText: TextView? = itemView.findViewById(IdRes.fromText)

    override  fun bindChildChatData(data: MessageVo<CardItem>?) {
        isFirst = false
        // When the message carries no GoodsMessageContent, nothing in the row is updated, so the
        // views keep whatever the previous bind set.
        data?.data?.getContentObject(GoodsMessageContent::class.java)?.let {

            textView?.setOnClickListener { _ ->

                // live room links get their liveInfo parameter re-encoded with version and app key
                val schemeContent: Any? = if (it.detailUrl?.contains("liveInfo") == true) {
                    try {
                        // LinkedHashMap keeps the query keys in their original order when they are
                        // appended again below.
                        val params: MutableMap<String, String?> = LinkedHashMap()
                        // The URL is parsed as is, and getQueryParameter decodes each value. A
                        // failure falls back to the raw detailUrl.
                        val url: Uri? = it.detailUrl?.let(Uri::parse)
                        val goodsSchemeBuilder: Uri.Builder? = url?.buildUpon()
                        url?.queryParameterNames?.forEach { key ->
                            if (key == "liveInfo") {
                                // Example: liveInfo={"id":5} becomes
                                // {"id":5,"ver":2,"from_app_key":the app key}; put replaces any
                                // ver already present.
                                val liveObject: JSONObject? = JSON.parseObject(url.getQueryParameter(key))
                                liveObject?.put("ver", 2)
                                liveObject?.put("from_app_key", DiablobaseApp.getInstance().options.appKey)
                                params[key] = liveObject.toString()
                            } else {
                                params[key] = url.getQueryParameter(key)
                            }
                        }
                        if (params.isNotEmpty()) {
                            // With no query keys, the parsed URI is used as is.
                            goodsSchemeBuilder?.clearQuery()
                            for (entry in params.entries) {
                                goodsSchemeBuilder?.appendQueryParameter(
                                    entry.key,
                                    entry.value.toString()
                                )
                            }
                        }
                        // The result is a Uri when building succeeds and the String detailUrl
                        // otherwise, hence the Any? type; toString at the jump handles both.
                        goodsSchemeBuilder?.build() ?: it.detailUrl
                    } catch (e: Exception) {
                        // Malformed liveInfo JSON or any other exception is logged, and the
                        // unmodified detailUrl is used instead.
                        AppLogger.error(e)
                        it.detailUrl
                    }
                } else {
                    it.detailUrl
                }
                val bundle = Bundle()
                bundle.putString("spm", SpmUtils.buildSpm(
                    "imdetail",
                    "recovery_popup",
                    "recovery_goods"))
                // After the jump, the click is reported with false, which sets it apart from the
                // exposure report in onVisibleToUserDelay that passes true.
                Navigation.jumpTo(schemeContent?.toString(), bundle)
                (listener as ChatItemListener?)?.onItemShown(it, itemPosition, false)
            }

            val imageUtils = ImageUtils
            // The image URL is resized to a 67dp width converted to pixels.
            imageUtils.loadImage(goodsImageLoadView, imageUtils.resizeUrl(it.image, ViewUtils.dpToPx(67F)))

            // The price string comes from the goods service found at runtime; if no service is
            // found, the price text is set to null.
            goodsPrice?.text = ServiceLocator.getService(IGoodsService::class.java)
                ?.getGoodsPriceStyleString(it.price, 10)
            // The title comes from the card item itself, not from the parsed goods content.
            goodsTitle?.text = data.data?.cardTitle

            // Without an avatar view none of this runs, so the source label is also left
            // unchanged.
            avatarImage?.let { iv ->
                if (it.hideAccountPic == true) {
                    layout?.visibility = ImageView.VISIBLE
                    // When fromDescribe is null, the default label is used.
                    urlText?.text = it.fromDescribe ?: "来自商品"
                    // INVISIBLE rather than GONE keeps the avatar's space, so the row does not
                    // shift.
                    iv.visibility = ImageView.INVISIBLE
                } else {
                    layout?.visibility = ImageView.GONE
                    iv.visibility = ImageView.VISIBLE
                }
            }

        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // Copying the property into a local val lets the null check below smart-cast it.
        val data = data
        // isFirst is reset on each bind, so each bound message reports an exposure at most once.
        if (data != null && !isFirst) {
            isFirst = true
            (listener as ChatItemListener?)?.onItemShown(
                data.data?.getContentObject(GoodsMessageContent::class.java),
                itemPosition,
                true)
        }
    }
}
