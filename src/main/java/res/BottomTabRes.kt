package res

import com.vip.gcmall.R

/** The bottom tab cell's layout, by view type. */
object TabViewTypes {
    @JvmField val bottom_tab_item = R.layout.bottom_tab_item
}

/** Colours of the bottom tab titles. */
object ColorRes {
    @JvmField val tab_text = R.color.tab_text
    @JvmField val tab_text_selected = R.color.tab_text_selected
}

/** Views of the bottom tab cell. */
object IdRes {
    @JvmField val iv_hot = R.id.iv_hot
    @JvmField val tv_title = R.id.tv_title
    @JvmField val bottom_navigation_badge = R.id.bottom_navigation_badge
}
