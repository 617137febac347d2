/*
 * Maps the names the goods list menu and page code uses to view ids in the app's R class; each
 * @JvmField on the object becomes a static int field, so Java callers read ViewIds.tvPrice
 * directly, with no getter or INSTANCE.
 */
package ha

import com.vip.gcmall.R

/** View ids of the goods list menus and pages (ha.ViewIds), by the names the code uses. */
object ViewIds {
    /**
     * Unlike LayoutIds, every field here has the same name as its R.id entry, so renaming a view
     * id in a layout means renaming it here too, or the build fails on the missing R.id field.
     */
    @JvmField val btnDetail = R.id.btnDetail
    @JvmField val btnFavorite = R.id.btnFavorite
    /**
     * carrier2020_recycler_view and recycler_view are distinct ids; looking one up in a layout
     * that defines only the other finds no view.
     */
    @JvmField val carrier2020_recycler_view = R.id.carrier2020_recycler_view
    @JvmField val flPicContainer = R.id.flPicContainer
    @JvmField val goodsItemView = R.id.goodsItemView
    @JvmField val guideMaskBottom = R.id.guideMaskBottom
    @JvmField val guideMaskTop = R.id.guideMaskTop
    @JvmField val ivSellerTag = R.id.ivSellerTag
    @JvmField val iv_arrow = R.id.iv_arrow
    @JvmField val iv_expand = R.id.iv_expand
    @JvmField val layout_expand = R.id.layout_expand
    @JvmField val layout_goods_all = R.id.layout_goods_all
    @JvmField val ll_expand = R.id.ll_expand
    @JvmField val ll_select_type = R.id.ll_select_type
    @JvmField val lottieGuide = R.id.lottieGuide
    @JvmField val recycler_view = R.id.recycler_view
    @JvmField val rv_condition_value = R.id.rv_condition_value
    @JvmField val rv_sourcery_value_area = R.id.rv_sourcery_value_area
    @JvmField val server_list_recycler = R.id.server_list_recycler
    @JvmField val tabLayout = R.id.tabLayout
    @JvmField val tvDiscount = R.id.tvDiscount
    @JvmField val tvGoodsAttr = R.id.tvGoodsAttr
    @JvmField val tvGoodsValue = R.id.tvGoodsValue
    @JvmField val tvGuideHint = R.id.tvGuideHint
    @JvmField val tvPrice = R.id.tvPrice
    @JvmField val tvSellerTag = R.id.tvSellerTag
    @JvmField val tvTitle = R.id.tvTitle
    @JvmField val tv_all = R.id.tv_all
    @JvmField val tv_confirm = R.id.tv_confirm
    @JvmField val tv_expand = R.id.tv_expand
    @JvmField val tv_group_name = R.id.tv_group_name
    @JvmField val tv_option_name = R.id.tv_option_name
    @JvmField val tv_reset = R.id.tv_reset
    @JvmField val tv_select_num = R.id.tv_select_num
    @JvmField val tv_select_type = R.id.tv_select_type
}
