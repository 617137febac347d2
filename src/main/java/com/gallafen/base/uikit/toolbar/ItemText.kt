/*
 * Builds a centred toolbar title from the given text at 17sp, and attaches the click listener only
 * when one is passed.
 */
package com.gallafen.base.uikit.toolbar

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

/** A toolbar title text, clickable when given a listener. */
class ItemText(context: Context?, text: CharSequence?, listener: View.OnClickListener? = null) : TextView(context) {
    init {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        if (listener != null) setOnClickListener(listener)
    }
}
