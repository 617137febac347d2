/*
 * Supplies the real-person security API on demand: calling this object as a function returns
 * AccountApis.securityRealPersonApi() on every call.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx
import passportapi.AccountApis

object SecurityRealPersonApiKtxProvider : () -> SecurityRealPersonApiKtx {
    override fun invoke(): SecurityRealPersonApiKtx {
        return AccountApis.securityRealPersonApi()
    }
}
