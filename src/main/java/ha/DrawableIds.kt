package ha

import com.vip.gcmall.R

/** Drawables of the goods list menus and pages (ha.DrawableIds), by the names the code uses. */
object DrawableIds {
    @JvmField val ic_select_all = R.drawable.goods_ic_select_all
    @JvmField val ic_select_any = R.drawable.goods_ic_select_any
}
