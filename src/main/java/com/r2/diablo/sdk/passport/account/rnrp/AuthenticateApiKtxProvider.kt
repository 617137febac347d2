/*
 * Supplies the authenticate API on demand: calling this object as a function returns
 * AccountApis.authenticateApi() on each call.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import passportapi.AccountApis

object AuthenticateApiKtxProvider : () -> AuthenticateApiKtx {
    override fun invoke(): AuthenticateApiKtx {
        return AccountApis.authenticateApi()
    }
}
