package numbers

/** Lenient number parsing for text typed by the user. */
object NumberParser {
    /** The integer in text (surrounding blanks ignored), 0 when it is not a number. */
    @JvmStatic
    fun toInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    @JvmStatic
    fun toLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
