package com.gallafen.powerpage

import com.vip.gcmall.R

/** The PowerPage containers' loading layout (the web pages' loading view). */
object LoadingLayoutDefaults {
    @JvmField
    val LAYOUT = R.layout.browser_view_loading
}
