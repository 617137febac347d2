package com.gallafen.mall.ui.banner.model

/** One slide of a banner: its image, link and tracking fields. */
class CommonBannerInfo {
    var id: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var targetUrl: String? = null
    /** Position of the slide in its banner, used in the spm. */
    var position: Int = 0
    var davinciId: String? = null
    var davinciName: String? = null
}
