/*
 * Shows a rounded, clickable entrance that opens jumpRoute through Navigation, hidden and
 * transparent after inflation. On its first layout with a nonzero width it records a slide
 * distance of 78% of that width, which run animates translationX to. Text goes through a per-id
 * cache of child views.
 */
package com.gallafen.mall.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.gallafen.mall.order.EntranceIds
import com.gallafen.mall.order.OrderColors
import com.gallafen.mall.order.OrderLayouts
import com.gallafen.mall.ui.setRoundedBackground
import com.r2.diablo.arch.component.navigation.Navigation

class ChatCSIMEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Runnable {
    var jumpRoute: String? = null
    private var layoutChangeListener: View.OnLayoutChangeListener
    /**
     * Stays 0f until the first measured layout; a 200 px wide view gives 156f.
     */
    private var translationXTarget = 0f

    init {
        LayoutInflater.from(context).inflate(OrderLayouts.orderListLayout, this)
        setRoundedBackground(resources.getColor(OrderColors.orderColor), 0, 0, 20f, 0f, 0f, 20f)
        setOnClickListener { onEntranceClick(this, it) }

        layoutChangeListener = View.OnLayoutChangeListener{ v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (translationXTarget == 0f && measuredWidth > 0) {
                translationXTarget = measuredWidth * 0.78f
                // Removing itself keeps the distance fixed after the first measurement, even if
                // the width changes later.
                removeOnLayoutChangeListener(layoutChangeListener)
            }
        }
        addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        alpha = 0.0f
        visibility = GONE
    }

    private fun onEntranceClick(vh: ChatCSIMEntranceView, view: View) {
        Navigation.jumpTo(vh.jumpRoute, null)
    }

    private val viewCache = mutableMapOf<Int, View?>() // 缓存视图
    fun findCachedView(id: Int): View? {
        // A null lookup result is stored, but getOrPut treats a null value as absent, so that id
        // is searched again on the next call.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    override fun run() {
        // If this runs before the first layout, the target is still 0f.
        animate().translationX(translationXTarget).start()
    }

    fun setText(text: String?) {
        findCachedView(EntranceIds.entranceText)?.let {
            (it as TextView).text = text
        }
    }
}
