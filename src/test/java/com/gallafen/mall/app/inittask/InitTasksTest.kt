/*
 * Runs single launch tasks by id from a fresh TaskRegistry and checks their effects against a
 * local HTTP server acting as the mtop gateway. Before each test the server starts on a free port
 * and the gateway system property points at it. After each test, the property, the interceptors
 * added to the shared MtopClient and the two header params are put back, because tasks register
 * them on process-wide objects that other tests share. The server records each request's jym-meta
 * header and answers every API with a success envelope that carries the api name it was sent.
 */
package com.gallafen.mall.app.inittask

import app.hostconfig.AppConfig
import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.StatTracker
import com.gallafen.developers.DevelopersService
import com.gallafen.developers.api.IDevelopersService
import com.gallafen.mall.im.conversation.IMVipMessageItemAdapterCreator
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.api.MessageType
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopInterceptors
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack
import com.sun.net.httpserver.HttpServer
import com.taobao.tbpoplayer.init.DiabloPopPostInitTask
import logging.AppLogger
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/** The init tasks of the launch, each started through TaskRegistry as the scheduler starts it. */
@RunWith(RobolectricTestRunner::class)
class InitTasksTest {

    /** The jym-meta header of each call the local gateway received. */
    private val metas = CopyOnWriteArrayList<String?>()
    /**
     * Port 0 lets the system choose a free port; the real one is read back from server.address
     * when the gateway URL is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var previousGateway: String? = null
    /**
     * Snapshot taken when the test instance is built, before any task runs, so stopGateway removes
     * exactly the interceptors added during the test.
     */
    private val previousInterceptors = MtopInterceptors.getInterceptors(MtopClient.getClient())

    @Before
    fun startGateway() {
        server.createContext("/") { exchange ->
            metas.add(exchange.requestHeaders.getFirst("jym-meta"))
            // The request body is parsed for its api field, so the reply names the same api the
            // client called.
            val api = JSON.parseObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).getString("api")
            // The reply is the success envelope that call() asserts on; data stays empty because
            // these tests check headers, not payloads.
            val bytes = """{"api":"$api","v":"1.0","ret":["SUCCESS::ok"],"data":{}}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        previousGateway = System.getProperty(Mtop.GATEWAY_PROPERTY)
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopGateway() {
        server.stop(0)
        // Clears the property when it was unset before the test, since System.setProperty throws
        // on a null value.
        if (previousGateway == null) System.clearProperty(Mtop.GATEWAY_PROPERTY)
        else System.setProperty(Mtop.GATEWAY_PROPERTY, previousGateway!!)
        // Subtracting the earlier set leaves only the interceptors added during this test.
        for (added in MtopInterceptors.getInterceptors(MtopClient.getClient()) - previousInterceptors.toSet()) {
            MtopInterceptors.removeInterceptor(MtopClient.getClient(), added)
        }
        // Removed so header params a task set on the tanhao instance do not carry into calls in
        // other tests.
        MtopSetting.removeParam("tanhao", "HEADER", "jym-meta")
        MtopSetting.removeParam("tanhao", "HEADER", "jym-session-id")
    }

    /**
     * Each run uses a new registry, as the scheduler looks tasks up; !! throws
     * NullPointerException if the id is not registered.
     */
    private fun run(id: String) = TaskRegistry().getTask(id)!!.run()

    private fun call(rawMeta: String? = null) {
        val request = MtopRequest("mtop.jym.test.ping", "1.0", "{}")
        // With no rawMeta the request has no jym-meta header, so whatever reaches the server comes
        // from the interceptor alone.
        rawMeta?.let { request.addHeader("jym-meta", it) }
        assertTrue(MtopClient.execute(request).isApiSuccess)
    }

    /**
     * Expects jym-meta as Base64 of a JSON object; a header that arrives unencoded would make the
     * decoder throw.
     */
    private fun decode(meta: String?) = JSON.parseObject(String(Base64.getDecoder().decode(meta)))

    @Test
    fun mtopInterceptSendsEncodedPublicParamsAndReEncodesRawMeta() {
        run("InitMtopIntercept")

        call()
        val meta = decode(metas.last())
        assertEquals("TANHAO_APP", meta.getString("platform"))
        assertEquals("com.vip.gcmall", meta.getString("pkg"))

        // A page that put raw JSON in jym-meta gets it encoded, with the public params added.
        call("""{"from":"page"}""")
        val reEncoded = decode(metas.last())
        assertEquals("page", reEncoded.getString("from"))
        assertEquals("TANHAO_APP", reEncoded.getString("platform"))

        // ... unless it asks to keep it.
        call("""{"disableReplaceJymMeta":true}""")
        // With the flag set, the header reaches the server exactly as the page wrote it, unencoded
        // and with no params added.
        assertEquals("""{"disableReplaceJymMeta":true}""", metas.last())
    }

    @Test
    fun debugTaskHandsTheDeveloperToolsTheEnvAndTheMtopLog() {
        run("InitDebug")
        val service = ServiceLocator.getService(IDevelopersService::class.java) as DevelopersService
        assertEquals(AppConfig.getWebHost(), service.getEnvAdapter()!!.getWebHost())
        assertTrue(service.getEnvAdapter()!!.appendEnvLog(StringBuilder()).startsWith("base_web_domain: "))

        call()
        // ShadowLog captures Log calls, so the line logged for the mtop call above can be found
        // under AppLogger's tag.
        val logged = ShadowLog.getLogsForTag(AppLogger.TAG).map { it.msg }
        assertTrue(logged.toString(), logged.contains("mtop mtop.jym.test.ping/1.0 -> SUCCESS"))
    }

    @Test
    fun bizLogTasksDeliverCommittedEventsToUserTrack() {
        run("InitBizLog")
        run("InitBizLogEnable")
        // For spm tanhao.home.tab.3 the assertions expect a page name that joins its first two
        // parts and an action id that joins its second and third, both with underscores.
        StatTracker.click().setSpm("tanhao.home.tab.3").put("game", "g1").commit()

        val event = DiabloUserTrack.getEvents().last()
        assertEquals(DiabloUserTrack.TYPE_CLICK, event.type)
        assertEquals("tanhao_home", event.pageName)
        assertEquals("home_tab", event.actionId)
        assertEquals("g1", event.properties["game"])
    }

    @Test
    fun popAndGlobalNotifyTasksSetUpTheirModules() {
        run("DiabloPop")
        val adapter = DiabloPopPostInitTask.getAdapter()!!
        // Before any sign-in the adapter reports no login and an empty user id.
        assertFalse(adapter.isLogin())
        assertEquals("", adapter.getUserId())

        run("InitGlobalNotify")
        assertTrue(MessageAdapterCreatorManager.getInstance().getCreators(MessageType.VIP)
            .any { it is IMVipMessageItemAdapterCreator })
    }
}
