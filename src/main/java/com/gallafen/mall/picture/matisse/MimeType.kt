package com.gallafen.mall.picture.matisse

/**
 * The media types the picker may offer, with their MIME names and file extensions.
 */
enum class MimeType(val mimeTypeName: String, val extensions: Set<String>) {
    JPEG("image/jpeg", setOf("jpg", "jpeg")),
    PNG("image/png", setOf("png")),
    GIF("image/gif", setOf("gif")),
    BMP("image/x-ms-bmp", setOf("bmp")),
    WEBP("image/webp", setOf("webp")),
    MPEG("video/mpeg", setOf("mpeg", "mpg")),
    MP4("video/mp4", setOf("mp4", "m4v")),
    QUICKTIME("video/quicktime", setOf("mov")),
    THREEGPP("video/3gpp", setOf("3gp", "3gpp")),
    MKV("video/x-matroska", setOf("mkv")),
    AVI("video/avi", setOf("avi"));

    val isImage: Boolean get() = mimeTypeName.startsWith("image/")

    val isVideo: Boolean get() = mimeTypeName.startsWith("video/")

    override fun toString(): String = mimeTypeName

    companion object {
        @JvmStatic
        fun of(type: MimeType, vararg rest: MimeType): Set<MimeType> = linkedSetOf(type, *rest)

        /** The type whose MIME name is [mime] (the "image/bmp" spelling included), or null. */
        @JvmStatic
        fun fromMime(mime: String?): MimeType? =
            if (mime == "image/bmp") BMP else values().firstOrNull { it.mimeTypeName.equals(mime, ignoreCase = true) }
    }
}
