package db

import com.gallafen.mall.picture.matisse.MimeType

/**
 * A picker filter: a picked item of one of [mimeTypes] larger than [maxSize] bytes is refused.
 * Items of other types pass (another filter judges them).
 */
class SizeFilter(private val maxSize: Int, private val mimeTypes: Set<MimeType>) {

    /** True when the item may be picked. A negative size (unknown) passes. */
    fun accept(mimeType: MimeType?, size: Long): Boolean {
        if (mimeType == null || mimeType !in mimeTypes) return true
        return size < 0 || size <= maxSize
    }
}
