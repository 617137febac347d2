package fonts

import com.vip.gcmall.R

/** Font resources, by the names the code uses. */
object FontResources {
    @JvmField val priceFont = R.font.goods_price_font
}
