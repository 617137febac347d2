package com.gallafen.common.mtop

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRetrofit
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's mtop client: the "tanhao" mtop instance (the one whose headers InitMtopIntercept sets
 * and whose session it registers) and the service objects for the app's @MtopPost interfaces.
 * Every form (create / createApi / createService / getService / getInstance / instance.create)
 * hands out the same cached service object.
 */
object MtopClient {
    const val INSTANCE_ID = "tanhao"

    private val services = ConcurrentHashMap<Class<*>, Any>()

    private val mtopRetrofit: MtopRetrofit by lazy { MtopRetrofit(getMtop()) }

    @JvmStatic
    val instance: MtopClient
        get() = this

    @JvmStatic
    fun getMtop(): Mtop = Mtop.instance(INSTANCE_ID)

    /** The mtop instance (session registration, logout, interceptors). */
    @JvmStatic
    fun getClient(): Mtop = getMtop()

    @JvmStatic
    fun getRetrofit(): MtopRetrofit = mtopRetrofit

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> create(service: Class<T>): T = services.getOrPut(service) { mtopRetrofit.create(service) as Any } as T

    @JvmStatic
    fun <T> createApi(service: Class<T>): T = create(service)

    @JvmStatic
    fun <T> createService(service: Class<T>): T = create(service)

    @JvmStatic
    fun <T> getService(service: Class<T>): T = create(service)

    @JvmStatic
    fun <T> getInstance(service: Class<T>): T = create(service)

    @JvmStatic
    fun registerSessionInfo(sessionId: String?, userId: String?) = getMtop().registerSessionInfo(sessionId, userId)

    @JvmStatic
    fun logout() = getMtop().logout()

    /** A raw call through the interceptors, blocking. */
    @JvmStatic
    fun execute(request: MtopRequest): MtopResponse = mtopRetrofit.execute(request)
}
