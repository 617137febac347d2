package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * An on/off switch that reports every change of its checked state (by tap or by [setChecked]) to
 * its [onCheckedChangedListener].
 */
class SwitchView : Switch {

    fun interface OnCheckedChangedListener {
        fun onCheckedChanged(isChecked: Boolean)
    }

    var onCheckedChangedListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnCheckedChangedListener(listener: OnCheckedChangedListener?) {
        onCheckedChangedListener = listener?.let { l -> { checked: Boolean -> l.onCheckedChanged(checked) } }
    }

    override fun setChecked(checked: Boolean) {
        val changed = checked != isChecked
        super.setChecked(checked)
        // The Switch constructor calls setChecked before the listener field is set; it is null then.
        if (changed) {
            onCheckedChangedListener?.invoke(checked)
        }
    }

    /** The checked state, set without telling the listener (to roll back a refused change). */
    var checkedState: Boolean
        get() = isChecked
        set(value) {
            val listener = onCheckedChangedListener
            onCheckedChangedListener = null
            isChecked = value
            onCheckedChangedListener = listener
        }
}
