package com.gallafen.picture.api

import androidx.annotation.Keep

/**
 * One picture to show in the picture viewer: its address.
 */
@Keep
class CoverImageInfo {
    var url: String? = null
}
