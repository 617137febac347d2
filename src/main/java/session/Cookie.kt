/*
 * Holds one cookie's name, value, domain, path, expiry and extra attributes as nullable strings
 * that start as null and are exposed only through getters.
 */
package session

class Cookie {
    private var name: String? = null
    private var value: String? = null
    private var domain: String? = null
    private var path: String? = null
    private var expires: String? = null
    private var attributes: String? = null

    fun getDomain(): String? {
        return domain
    }

    fun getAttributes(): String? {
        return attributes
    }

    fun getPath(): String? {
        return path
    }

    fun getValue(): String? {
        return value
    }

    fun getName(): String? {
        return name
    }

    fun getExpires(): String? {
        return expires
    }


}
