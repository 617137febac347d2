package anim

import com.vip.gcmall.R

/** Animations of the goods list menus and pages (anim.MenuAnims), by the names the code uses. */
object MenuAnims {
    @JvmField val maskIn = R.anim.goods_menu_mask_in
    @JvmField val subMenuIn = R.anim.goods_menu_sub_in
}
