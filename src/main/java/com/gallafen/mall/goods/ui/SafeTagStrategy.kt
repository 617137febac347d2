/*
 * Each call first empties the group, then adds one new TextView per non-empty tag name in list
 * order, so a group that is reused never keeps labels from an earlier goods item.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/**
 * Draws a goods card's safe-trade tags (tagMap "safeTag") as small text labels in a tag group;
 * the group is hidden when the goods has none.
 */
class SafeTagStrategy {

    fun refreshTagItem(tagGroup: ViewGroup?, item: IGoodsListBean?, textSize: Float) {
        // With no group the call does nothing at all, not even the clearing.
        tagGroup ?: return
        tagGroup.removeAllViews()
        val tags = item?.getGoodListBean()?.tagMap?.get(TAG_SAFE)
            ?.mapNotNull { it?.tagName?.takeIf { name -> name.isNotEmpty() } }
            .orEmpty()
        if (tags.isEmpty()) {
            tagGroup.visibility = View.GONE
            return
        }
        tagGroup.visibility = View.VISIBLE
        // 4 dp in pixels, truncated by toInt: density 2.0 gives 8, density 1.75 gives 7.
        val padH = (4 * tagGroup.resources.displayMetrics.density).toInt()
        for (name in tags) {
            val tv = TextView(tagGroup.context)
            tv.text = name
            // textSize is read as dp, so the labels do not follow the user's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            tv.setTextColor(Color.parseColor("#1F8A4C"))
            tv.setBackgroundColor(Color.parseColor("#E8F6EE"))
            tv.setPadding(padH, 0, padH, 0)
            tagGroup.addView(tv)
        }
    }

    companion object {
        const val TAG_SAFE = "safeTag"
    }
}
