package com.gallafen.mall.picture.matisse.internal.entity

/**
 * Where a photo taken from the picker goes: a public or app-private folder [directory], shared
 * through the FileProvider [authority].
 */
class CaptureStrategy @JvmOverloads constructor(
    @JvmField val isPublic: Boolean,
    @JvmField val authority: String,
    @JvmField val directory: String? = null,
)
