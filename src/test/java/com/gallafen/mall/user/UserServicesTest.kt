/*
 * Exercises the services started by the InitUserCenter launch task and the user-center uid lookup,
 * against a scripted MtopServer. Each test uses a single BaseActivity controller, sets it up
 * itself, and close() tears it down. The start-up test waits for the device and event uploads. The
 * rate tests push local messages through IPushService and watch the activity's fragments for
 * EvaluateAppDialogFragment. The lookup test signs a user in and checks batching and caching. The
 * stored prompt time and the swapped login service are undone in finally blocks because both
 * outlive a single test.
 */
package com.gallafen.mall.user

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.evaluate.EvaluateAppDialogFragment
import com.gallafen.mall.im.SignedIn
import com.gallafen.mall.message.pushMessage
import com.gallafen.mall.message.swapLoginService
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.push.api.IPushService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap

/** User services other parts start: the InitUserCenter launch task, and the batch user lookup by uid. */
@RunWith(RobolectricTestRunner::class)
class UserServicesTest {
    private val server = MtopServer()
    /**
     * Only built here; each test calls setup() itself, and the background test drives the
     * lifecycle further by hand.
     */
    private val host = Robolectric.buildActivity(BaseActivity::class.java)

    @After
    fun close() {
        host.pause().stop().destroy()
        server.close()
    }

    @Test
    fun startUpUploadsTheDeviceAndThePromoteEvent() {
        // Both APIs answer true; the wait below needs a call to each, in either order.
        server.answer("mtop.jym.appserver.context.meta.save", "{\"result\":true}")
        server.answer("mtop.jym.appserver.event.report", "{\"result\":true}")
        host.setup()
        TaskRegistry().getTask("InitUserCenter")!!.run()
        MtopServer.waitUntil { server.callsOf("mtop.jym.appserver.context.meta.save").isNotEmpty() && server.callsOf("mtop.jym.appserver.event.report").isNotEmpty() }
        // single() also requires that each API was called exactly once.
        assertEquals("boot", server.callsOf("mtop.jym.appserver.context.meta.save").single().getString("scene"))
        assertEquals(1, server.callsOf("mtop.jym.appserver.event.report").single().getIntValue("eventType"))
    }

    @Test
    fun aRatePushPromptsOnceAndASecondInsideTheQuietPeriodShowsNothing() {
        val activity = host.setup().get()
        TaskRegistry().getTask("InitUserCenter")!!.run()
        // Builds a fresh rate message each time: msgType 1003, plus an extension with a title and
        // a fatigueTime of 86400000 ms, which is one day.
        fun ratePush() = pushMessage("USER", 0, "rate", "").apply {
            msgType = 1003
            messageBody!!.exts!!.prodata!!.data!!.extension = """{"title":"Enjoying it?","fatigueTime":86400000}"""
        }
        val storage = AppContext.getInstance().getKeyValueStorage()
        val push = ServiceLocator.getService(IPushService::class.java)
        try {
            push.pushLocalMessage(ratePush())
            MtopServer.waitUntil { activity.supportFragmentManager.fragments.any { it is EvaluateAppDialogFragment } }
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<EvaluateAppDialogFragment>().single()
            assertEquals(true, (dialog.dialog as AlertDialog).isShowing)
            // Showing the prompt stores its time under evaluate_last_time; finally removes it, so
            // later tests start outside the quiet period.
            assert(storage.get("evaluate_last_time", 0L) > 0)

            (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            MtopServer.waitUntil { activity.supportFragmentManager.fragments.none { it is EvaluateAppDialogFragment } }
            push.pushLocalMessage(ratePush())
            // Runs the posted work, so any prompt the second push would raise has already had its
            // chance.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, activity.supportFragmentManager.fragments.count { it is EvaluateAppDialogFragment })
            // The shared window queue is empty too, so the second push was dropped rather than
            // held for later.
            assertEquals(0, JymWindowQueue.getInstance().pendingCount())
        } finally {
            storage.remove("evaluate_last_time")
        }
    }

    @Test
    fun aRatePushWhileTheAppIsAwayShowsItsPromptOnceTheAppIsBack() {
        val activity = host.setup().get()
        TaskRegistry().getTask("InitUserCenter")!!.run()
        try {
            // Saving state and stopping puts the host in the background, where the fragment
            // manager no longer accepts commits.
            host.pause().saveInstanceState(Bundle()).stop()
            ServiceLocator.getService(IPushService::class.java).pushLocalMessage(pushMessage("USER", 0, "rate", "").apply { msgType = 1003 })
            shadowOf(Looper.getMainLooper()).idle()
            // Bringing the host back must show the prompt that arrived while it was away.
            host.start().resume()
            MtopServer.waitUntil { activity.supportFragmentManager.fragments.any { it is EvaluateAppDialogFragment } }
        } finally {
            AppContext.getInstance().getKeyValueStorage().remove("evaluate_last_time")
        }
    }

    @Test
    fun uidsAskedTogetherGoInOneCallAndAUidTheServerLeftOutIsAnsweredWithNull() {
        host.setup()
        // Installs a signed-in login service and keeps the undo; restore() in finally puts the
        // previous service back.
        val restore = swapLoginService(SignedIn("u1"))
        try {
            // The reply lists only b41, so b42 gets no entry.
            server.answer("mtop.jym.appserver.user.getUserInfoList", """{"result":[{"uid":"b41","name":"Ann","avatar":"a.png"}]}""")
            val users = ConcurrentHashMap<String, String>()
            val service = ServiceLocator.getService(IUserCenterService::class.java)
            fun ask(uid: String) = service.getUserInfoViaUid(uid, object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                    // A null user is stored as the text null, so a uid answered with null differs
                    // from a uid never answered.
                    users[uid] = userInfo?.name ?: "null"
                }
            })
            // Both asks come before the batch window ends, so they should share one request.
            ask("b41"); ask("b42")
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250)) // the batch window
            MtopServer.waitUntil { users.size == 2 }
            assertEquals(mapOf("b41" to "Ann", "b42" to "null"), users.toMap())
            val calls = server.callsOf("mtop.jym.appserver.user.getUserInfoList")
            assertEquals(1, calls.size)
            // uidList is a JSON array string; comparing it as a set ignores the order of uids in
            // the request.
            assertEquals(setOf("b41", "b42"), com.alibaba.fastjson.JSON.parseArray(calls[0].getString("uidList"), String::class.java).toSet())

            // a user already fetched is answered from memory
            users.clear()
            // b41 was fetched above, so this ask must not add a second list call, as the count of
            // one below checks.
            ask("b41")
            MtopServer.waitUntil { users.isNotEmpty() }
            assertEquals("Ann", users["b41"])
            assertEquals(1, server.callsOf("mtop.jym.appserver.user.getUserInfoList").size)
        } finally {
            restore()
        }
    }
}
