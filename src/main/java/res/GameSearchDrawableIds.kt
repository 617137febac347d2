package res

import com.vip.gcmall.R

/** Drawables of the goods list menus and pages (res.GameSearchDrawableIds), by the names the code uses. */
object GameSearchDrawableIds {
    @JvmField val arrowCollapsedActive = R.drawable.goods_menu_arrow_collapsed_active
    @JvmField val arrowCollapsedDefault = R.drawable.goods_menu_arrow_collapsed_default
    @JvmField val arrowExpandedActive = R.drawable.goods_menu_arrow_expanded_active
    @JvmField val arrowExpandedDefault = R.drawable.goods_menu_arrow_expanded_default
}
