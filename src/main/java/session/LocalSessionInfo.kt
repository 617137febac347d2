/*
 * Carries a local session's downgrade flag, ids, refresh token, expiry time, domains and cookies.
 * The one-argument constructor builds an empty session with blank strings, expiry 0 and empty
 * collections.
 */
package session

data class LocalSessionInfo(
    val isDowngrade: Boolean,
    var passportId: String?,
    var localId: String?,
    var sessionId: String?,
    private val refreshToken: String?,
    private val expireTime: Long,
    private val domains: MutableList<String>?,
    private val cookies: MutableMap<String, String>?
) {
    constructor(downgradeSdk: Boolean) : this(
        downgradeSdk,
        "",
        "",
        "",
        "",
        0L,
        ArrayList(),
        LinkedHashMap()
    )
}
