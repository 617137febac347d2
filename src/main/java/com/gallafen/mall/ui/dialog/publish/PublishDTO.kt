package com.gallafen.mall.ui.dialog.publish

import androidx.annotation.Keep

/**
 * Answer of the role-publish check (queryLingXiAccountGuide): whether the account must first go
 * through the role authorisation guide before it is published, and the page that guide lives on.
 */
@Keep
class PublishDTO {
    var needGuide: Boolean = false
    var guideUrl: String? = null
}
