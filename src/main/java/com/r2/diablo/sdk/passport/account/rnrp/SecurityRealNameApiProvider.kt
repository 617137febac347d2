/*
 * Supplies the real-name security API on demand: calling this object as a function returns
 * AccountApis.securityRealNameApi() each time.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import passportapi.AccountApis

object SecurityRealNameApiProvider : () -> SecurityRealNameApiKtx {
    override fun invoke(): SecurityRealNameApiKtx {
        return AccountApis.securityRealNameApi()
    }
}
