package res

import com.vip.gcmall.R

/** Animations of the goods list menus and pages (res.AnimIds), by the names the code uses. */
object AnimIds {
    @JvmField val slideIn = R.anim.goods_option_slide_in
}
