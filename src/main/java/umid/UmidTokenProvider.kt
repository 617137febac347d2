package umid

import environment.AppContext

/**
 * The device risk token (umid) the security SDK issues. No such SDK runs here, so the token is the
 * one stored under "umid_token" by whoever got one, else empty.
 */
object UmidTokenProvider {

    @JvmStatic
    fun getToken(): String = AppContext.getInstance().getStorage().get("umid_token", "")
}
