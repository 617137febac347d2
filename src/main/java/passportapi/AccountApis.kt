/*
 * Hands out the three passport security API clients. Each one is built on its first request and
 * the same object is returned after that. Kotlin's default lazy is synchronized, so concurrent
 * first calls still build only one of each.
 */
package passportapi

import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx

/** The passport's security API clients, one of each. */
object AccountApis {
    private val authenticate by lazy { AuthenticateApiKtx() }
    private val realName by lazy { SecurityRealNameApiKtx() }
    private val realPerson by lazy { SecurityRealPersonApiKtx() }

    @JvmStatic
    fun authenticateApi(): AuthenticateApiKtx = authenticate

    @JvmStatic
    fun securityRealNameApi(): SecurityRealNameApiKtx = realName

    @JvmStatic
    fun securityRealPersonApi(): SecurityRealPersonApiKtx = realPerson
}
