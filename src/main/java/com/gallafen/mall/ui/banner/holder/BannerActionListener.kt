package com.gallafen.mall.ui.banner.holder

import com.gallafen.mall.ui.banner.model.CommonBannerInfo

/**
 * Told about a banner slide being shown (isShow = true) or clicked (isShow = false). Banner
 * holders call [onBannerAction]; listeners override it or [onBannerClick], which it forwards to.
 */
interface BannerActionListener {
    fun onBannerAction(info: CommonBannerInfo?, isShow: Boolean) {
        onBannerClick(info, isShow)
    }

    fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
    }
}
