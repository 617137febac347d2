package ha

import com.vip.gcmall.R

/** Drawables of the goods list menus and pages (ha.GameSearchDrawableIds), by the names the code uses. */
object GameSearchDrawableIds {
    @JvmField val ic_select_all = R.drawable.goods_ic_select_all
    @JvmField val ic_select_any = R.drawable.goods_ic_select_any
}
