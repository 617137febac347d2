/*
 * Holds one chat card's fields and parses its JSON strings into display values on demand. The
 * title is cached in titleString, while typed content and coloured text share the single
 * contentObject cache, so parsing one kind replaces the other.
 */
package com.gallafen.mall.im.chat.list

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.utils.parseColorOrDefault
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import com.r2.diablo.arch.library.base.util.JsonUtils

@Keep
class CardItem {
    var cardId: Int? = null

    var cartType: String? = null

    var cardType: String? = null

    var cardTitle: String? = null

    var cardContent: String? = null

    var bizParams: JSONObject? = null

    var buttonGroup: List<ButtonItem>? = null

    var jumpUrl: String? = null

    var subContent: SubContent? = null

    private var contentObject: Any? = null

    var localLoadingStatus = 0
    var templateType: String? = null

    private var titleString: String? = null

    var exposeStatDone = false

    /**
     * Uses the parsed CardTitle's title, else the raw cardTitle, else an empty string; since the
     * result is then non-null, it is computed once and ignores later cardTitle changes.
     */
    fun getTitleString(): String? {
        if (null == titleString) {
            val target = JsonUtils.parseObject(cardTitle, CardTitle::class.java)
            titleString = (if (target == null) cardTitle else target.title)
                ?: ""
        }
        return titleString
    }

    /**
     * Re-parses when the cache is empty or holds another type, after removing backslashes; a null
     * result is not cached, so the next call parses again.
     */
    fun <T> getContentObject(cls : java.lang.Class<T>): T? {
        if (contentObject == null || !cls.isInstance(contentObject)) {
            contentObject = JsonUtils.parseObject(cardContent?.replace("""\\""", ""), cls)
        }
        return contentObject as T?
    }

    /**
     * Same caching as above, but the getter receives cardContent unchanged.
     */
    fun <T> getContentObject(cls : java.lang.Class<T>, getter: (String?) -> T?): T? {
        if (contentObject == null || !cls.isInstance(contentObject)) {
            contentObject = getter(cardContent)
        }
        return contentObject as T
    }

    // 将 cardContent 解析为带颜色的文本片段，结果缓存在 contentObject 中
    val contentSpannable: CharSequence?
        get() {
            if (contentObject is CharSequence) {
                return contentObject as CharSequence
            }
            val str = cardContent
            // Empty content returns an empty string without caching it.
            if (TextUtils.isEmpty(str)) {
                return ""
            }
            try {
                val cards = JsonUtils.parseArray(str?.replace("""\\""", ""), CardContent::class.java)
                if (cards.isNullOrEmpty()) {
                    contentObject = ""
                } else {
                    val builder = SpannableStringBuilder()
                    for (item in cards) {
                        // A wholeBlock item starts on a new line that falls inside its colour
                        // span; e.g. content "ab" becomes "\nab", length 3.
                        val wap = (if (item.wholeBlock == true) "\n" else "") + (item.content ?: "")
                        val text = SpannableString(wap)
                        item.color?.apply {
                            // An unparsable colour falls back to this grey.
                            text.setSpan(ForegroundColorSpan(parseColorOrDefault(this, Color.parseColor("#919499"))), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        builder.append(text)
                    }
                    contentObject = builder
                }
            }catch (e: Exception) {
                // Caching empty text stops the bad string from being parsed again; the error
                // message and raw content are reported.
                contentObject = ""
                StatTracker.newEvent("im_text_card_error")
                    .put("message", ExceptionUtils.toMessage(e))
                    .put("k1", str)
                    .commit()
            }
            return contentObject as CharSequence
        }
}
