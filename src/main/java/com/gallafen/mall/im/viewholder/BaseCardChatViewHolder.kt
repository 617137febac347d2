/*
 * Base holder for card messages: onBindData fills a title, an icon chosen by card id and an
 * optional action button from the bound CardItem. The title string is parsed as JSON into a
 * CardTitle that supplies text and colour, with plain text used when parsing yields nothing.
 * Button taps go through Navigation, and relative URLs are turned into https URLs on the
 * configured host. The delayed visibility callback commits a show statistic, and showReport
 * decides whether the report action applies.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.hostconfig.AppConfig
import com.gallafen.common.bean.StatParams
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.ColorRes
import com.gallafen.mall.im.DrawableRes2
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.CardTitle
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.utils.parseColorOrDefault
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtil
import org.json.JSONException

abstract class BaseCardChatViewHolder : BaseChatViewHolder<CardItem> {
    /**
     * All three views are looked up once in the constructor and may be null if the layout lacks
     * them. Every use goes through null checks or safe calls, so a missing view just skips its
     * section.
     */
    private var icon: ImageView? = null
    private var textView: TextView? = null
    private var buttonGroup: View? = null

    constructor(itemView: View) : super(itemView) {
        icon = itemView.findViewById<ImageView>(IdRes.card_icon)
        textView = itemView.findViewById<TextView>(IdRes.card_title)
        buttonGroup = itemView.findViewById<View>(IdRes.button_group)
    }

    /**
     * Never returns null. The parsed object is used when it is non-null; otherwise a CardTitle is
     * built with the raw string as its title and no colour. For example, the plain text "Order
     * shipped" fails to parse and becomes the title "Order shipped".
     */
    private fun getCardTitle(cardTitle: String): CardTitle {
        try {
            // Each pair of consecutive backslash characters is removed before parsing, while both
            // fallbacks keep the unmodified cardTitle.
            val json = cardTitle.replace("\\\\", "")
            var cardTitleVo: CardTitle? = null
            try {
                cardTitleVo = JsonUtil.parseObject(json, CardTitle::class.java)
            } catch (e: Exception) {
                // 解析失败时回退为纯文本标题
            }
            if (cardTitleVo == null) {
                cardTitleVo = CardTitle()
                cardTitleVo.title = cardTitle
            }
            return cardTitleVo
        } catch (e: JSONException) {
            val cardTitleVo = CardTitle()
            cardTitleVo.title = cardTitle
            return cardTitleVo
        }
    }

    /**
     * Only the first ButtonItem is shown and wired, and the group is hidden for a null or empty
     * list. The label prefers actionTitle and falls back to actionName.
     */
    private fun showButtonGroup(buttonItems: List<ButtonItem>?) {
        if (buttonGroup != null) {
            var hasButton = false
            if (buttonItems == null || buttonItems.isEmpty()) {
                hasButton = false
            } else {
                hasButton = true
                val tvText = itemView.findViewById<TextView>(IdRes.button_text)
                if (tvText != null) {
                    tvText.text = buttonItems[0].actionTitle ?: buttonItems[0].actionName
                }
                buttonGroup?.setOnClickListener {
                    Navigation.jumpTo(
                        if (buttonItems[0].actionUrl == null || buttonItems[0].actionUrl?.startsWith(
                                "http"
                            ) == true
                        ) buttonItems[0].actionUrl else ("https://" + AppConfig.host() + buttonItems[0].actionUrl),
                        null
                    )
                }
            }
            buttonGroup?.setVisibility(if (hasButton) View.VISIBLE else View.GONE)
        }
    }

    /**
     * An empty title hides both the title and the icon. Otherwise the icon depends only on cardId.
     */
    private fun showCardTitle(title: String, cardId: Int?) {
        if (!TextUtils.isEmpty(title)) {
            val cardTitle = getCardTitle(title)
            textView?.setVisibility(View.VISIBLE)
            textView?.setText(cardTitle.title ?: "")
            // The title's own colour is used when it carries one, otherwise card_title_default. An
            // unparsable colour falls back to card_title_default.
            if (cardTitle.color != null) {
                textView?.setTextColor(
                    parseColorOrDefault(
                        cardTitle.color, context.resources
                            .getColor(ColorRes.card_title_default)
                    )
                )
            } else {
                textView?.setTextColor(context.resources.getColor(ColorRes.card_title_default))
            }
            if (icon != null) {
                var visible = true
                // Ids 19001 to 19003 share one drawable, and 19004 and 19005 each have their own.
                // Any other id, including null, hides the icon.
                if (cardId == 19001 || cardId == 19002 || cardId == 19003) {
                    icon?.setImageResource(DrawableRes2.ic_card_19001)
                } else if (cardId == 19004) {
                    icon?.setImageResource(DrawableRes2.ic_card_19004)
                } else if (cardId == 19005) {
                    icon?.setImageResource(DrawableRes2.ic_card_19005)
                } else {
                    visible = false
                }
                icon?.visibility = if (visible) View.VISIBLE else View.GONE
            }
        } else {
            textView?.setVisibility(View.GONE)
            icon?.visibility = (View.GONE)
        }
    }

    /**
     * The show statistic is committed only when the item has bizParams and exposeStatDone is
     * false.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val messageVo = this.data as MessageVo<CardItem?>?
        val item = messageVo?.data
        val bizParams = item?.bizParams
        if (bizParams != null) {
            if (item != null && !item.exposeStatDone) {
                // The position is reported 1-based, so itemPosition 0 is sent as "1".
                StatParams.addParam(
                    StatTracker.makeShow()
                        .setLocation("chat_detail", "common_card", "0"), "position", (itemPosition + 1).toString()
                ).setBizParams(bizParams).commit()
            }
        }
    }


    /**
     * With null data, neither the title nor the button section is touched. A missing cardTitle
     * becomes "", which hides the title and the icon.
     */
    override fun onBindData(data: MessageVo<CardItem>?) {
        super.onBindData(data)
        if(data==null){
            return
        }
        showCardTitle(data.data?.cardTitle ?: "", data.data?.cardId)
        showButtonGroup(data.data?.buttonGroup)
    }

    override fun showReport(data: MessageVo<CardItem>?): Boolean {
        // A null message or card makes both comparisons false, so the method returns false.
        val type = data?.data?.cardType == "riskCard" || data?.data?.cartType == "riskCard"
        // 仅针对 riskCard 做举报处理
        if (type) {
            return true
        }
        return false
    }
}
