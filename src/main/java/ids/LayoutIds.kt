package ids

import com.vip.gcmall.R

/** Layouts of the goods list menus and pages (ids.LayoutIds), by the names the code uses. */
object LayoutIds {
    @JvmField val singleSelectOptionItem = R.layout.goods_option_single_select_item
}
