package com.gallafen.base.uikit.toolbar

import android.content.Context
import android.view.View
import android.widget.ImageView

/** A toolbar icon showing a drawable resource, clickable when given a listener. */
class ItemIcon(context: Context?, iconRes: Int, listener: View.OnClickListener? = null) : ImageView(context) {
    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        if (iconRes != 0) setImageResource(iconRes)
        if (listener != null) setOnClickListener(listener)
    }
}
