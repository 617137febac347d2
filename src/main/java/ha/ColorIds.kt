package ha

import com.vip.gcmall.R

/** Colours of the goods list menus and pages (ha.ColorIds), by the names the code uses. */
object ColorIds {
    @JvmField val color_select_type = R.color.goodsmenu_color_select_type
    @JvmField val favoriteColor = R.color.goodsmenu_favoriteColor
    @JvmField val favoritedColor = R.color.goodsmenu_favoritedColor
    @JvmField val tagBg = R.color.goodsmenu_tagBg
}
