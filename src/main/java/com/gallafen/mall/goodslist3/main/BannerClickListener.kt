/*
 * Opens a banner's target link through Navigation when a banner click arrives. Banner exposure
 * callbacks are ignored, and a null banner passes a null link.
 */
package com.gallafen.mall.goodslist3.main

import com.gallafen.mall.ui.banner.holder.BannerActionListener
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.navigation.Navigation

class BannerClickListener : BannerActionListener {
    override fun onBannerAction(info: CommonBannerInfo?, isShow: Boolean) {
        // 非曝光回调时跳转到横幅链接
        if (!isShow) {
            Navigation.jumpTo(info?.targetUrl, null)
        }
    }
}
