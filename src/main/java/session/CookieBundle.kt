/*
 * Wraps a nullable, read-only list of Cookie objects that starts as null.
 */
package session

class CookieBundle {

    private var cookies: List<Cookie>? = null

    fun getCookies(): List<Cookie>? {
        return cookies
    }
}
