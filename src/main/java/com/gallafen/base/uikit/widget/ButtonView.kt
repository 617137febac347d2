/*
 * Makes a TextView behave as a button: every constructor leaves it centred, clickable and
 * focusable, and setEnabled dims it while it is disabled.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/** The app's text button: a clickable, centred TextView that looks dimmed while disabled. */
open class ButtonView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // For example, setEnabled(false) sets alpha to 0.4 and setEnabled(true) sets it back to 1.
        alpha = if (enabled) 1f else 0.4f
    }
}
