package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet

/** The pull-to-refresh container of home-style pages (web pages included). */
open class HomePageRefreshLayout : NestedRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
