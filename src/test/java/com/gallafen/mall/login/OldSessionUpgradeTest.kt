package com.gallafen.mall.login

import com.alibaba.fastjson.JSON
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.resetLoginService
import com.gallafen.mall.login.LoginTestSupport.settle
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import environment.AppContext
import ig.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import passport.PassportComponents

/** J2 auto login with the stored ticket, J3 the old-client session upgrade, J24 connect-code login. */
/** J3: the old client's session upgraded at start-up. */
@RunWith(RobolectricTestRunner::class)
class OldSessionUpgradeTest {

    @Test
    fun theOldClientsSessionIsUpgraded() {
        Gateway().use { gw ->
            clearSession()
            AppContext.getInstance().storage.put(OldLoginRepository.KEY_OLD_CLIENT_SID, "old-sid-9")
            gw.on(Gateway.P + "login.autoLoginByOldSession") { Gateway.ok(Gateway.ticket("sid-9", "p-9", "u-9")) }
            resetLoginService()
            initLogin(gw)

            waitFor { loginService().userInformation?.uid == "u-9" }
            assertEquals("old-sid-9", gw.called(Gateway.P + "login.autoLoginByOldSession").single()
                .getJSONObject("requestDTO").getString("oldSession"))
            assertEquals("sid-9", loginService().sessionId)
            // The old session is not tried again.
            waitFor { OldLoginRepository().c() == null && OldLoginRepository().getCacheOldSid() == null }
        }
    }
}
