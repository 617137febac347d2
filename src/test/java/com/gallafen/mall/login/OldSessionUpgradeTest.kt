/*
 * Checks that a session id stored by the older client is traded for a new session when the login
 * service starts. The test seeds storage under OldLoginRepository.KEY_OLD_CLIENT_SID, runs the
 * InitMtopIntercept start-up task, then re-creates and initialises the login service. It expects
 * one autoLoginByOldSession call carrying the old id, the new session in the service, and the old
 * id gone from the repository. The finally block removes only the interceptors added during the
 * test and the two session header params, leaving the client as it was for later tests.
 */
package com.gallafen.mall.login

import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.resetLoginService
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopInterceptors
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import environment.AppContext
import mtopsdk.mtop.intf.MtopSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J3: the old client's session upgraded at start-up. */
@RunWith(RobolectricTestRunner::class)
class OldSessionUpgradeTest {

    @Test
    fun theOldClientsSessionIsUpgraded() {
        // Snapshot taken before the start-up task runs, so cleanup can subtract it and remove just
        // the interceptors the task adds.
        val interceptors = MtopInterceptors.getInterceptors(MtopClient.getClient())
        Gateway().use { gw ->
            try {
                clearSession()
                AppContext.getInstance().storage.put(OldLoginRepository.KEY_OLD_CLIENT_SID, "old-sid-9")
                gw.on(Gateway.P + "login.autoLoginByOldSession") { Gateway.ok(Gateway.ticket("sid-9", "p-9", "u-9")) }
                // As at the app's start: the session headers go on every call, then the login service starts.
                TaskRegistry().getTask("InitMtopIntercept")!!.run()
                // Reset before initLogin, so the new service starts from the seeded storage rather
                // than from a state built earlier.
                resetLoginService()
                initLogin(gw)

                waitFor { loginService().userInformation?.uid == "u-9" }
                assertEquals("old-sid-9", gw.called(Gateway.P + "login.autoLoginByOldSession").single()
                    .getJSONObject("requestDTO").getString("oldSession"))
                // The session id returned by the upgrade replaces the old one.
                assertEquals("sid-9", loginService().sessionId)
                // The old session is not tried again.
                waitFor { OldLoginRepository().c() == null && OldLoginRepository().getCacheOldSid() == null }
            } finally {
                (MtopInterceptors.getInterceptors(MtopClient.getClient()) - interceptors.toSet())
                    .forEach { MtopInterceptors.removeInterceptor(MtopClient.getClient(), it) }
                MtopSetting.removeParam("tanhao", "HEADER", "jym-meta")
                MtopSetting.removeParam("tanhao", "HEADER", "jym-session-id")
            }
        }
    }
}
