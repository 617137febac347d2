package security

import environment.AppContext

/**
 * Device security values: the umid token identifies this installation to the risk-control
 * services; it is made once and kept in the app's storage.
 */
object SecurityHelper {
    private const val KEY_UMID_TOKEN = "device_umid_token"

    @JvmStatic
    fun getUmidToken(): String {
        val storage = AppContext.getInstance().getStorage()
        val stored = storage.get(KEY_UMID_TOKEN, "")
        if (stored.isNotEmpty()) return stored
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        storage.put(KEY_UMID_TOKEN, token)
        return token
    }

    /**
     * The text as sent in a protected field ([keyName] names the field, e.g. "PublicParameter"):
     * Base64 of its UTF-8 bytes, so no raw JSON travels in a header. Empty for null or empty text.
     */
    @JvmStatic
    fun encode(keyName: String?, text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return java.util.Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))
    }
}
