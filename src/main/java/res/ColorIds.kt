package res

import com.vip.gcmall.R

/** Colours of the goods list menus and pages (res.ColorIds), by the names the code uses. */
object ColorIds {
    @JvmField val tabTextNormal = R.color.goodsmenu_tabTextNormal
    @JvmField val tabTextSelected = R.color.goodsmenu_tabTextSelected
    @JvmField val textActive = R.color.goodsmenu_textActive
    @JvmField val textDefault = R.color.goodsmenu_textDefault
}
