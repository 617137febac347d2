package v9

import com.vip.gcmall.R

/** The styleable attributes of ImageLoadView, by the names its code uses. */
object SearchQueryListener {
    @JvmField val ImageLoadView: IntArray = R.styleable.ImageLoadView
    @JvmField val ImageLoadView_borderColor = R.styleable.ImageLoadView_ilvBorderColor
    @JvmField val ImageLoadView_borderWidth = R.styleable.ImageLoadView_ilvBorderWidth
    @JvmField val ImageLoadView_circle = R.styleable.ImageLoadView_ilvCircle
    @JvmField val ImageLoadView_cornerRadius = R.styleable.ImageLoadView_ilvCornerRadius
    @JvmField val ImageLoadView_corners = R.styleable.ImageLoadView_ilvCorners
    @JvmField val ImageLoadView_heightWidthRatio = R.styleable.ImageLoadView_ilvHeightWidthRatio
    @JvmField val ImageLoadView_widthHeightRatio = R.styleable.ImageLoadView_ilvWidthHeightRatio
}
