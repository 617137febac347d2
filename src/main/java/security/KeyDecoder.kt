package security

/**
 * Turns a configured key into the form handed to an SDK. The keys configured in this app are kept
 * in plain text, so a key is handed on as it is.
 */
object KeyDecoder {
    @JvmStatic
    fun decode(key: String?): String? = key
}
