/*
 * Keeps the EnvAdapter passed to init and logs the mtop calls of each instance handed to
 * registerMTopIntercept. Registration adds one interceptor per instance id. Blocking calls are
 * recorded after chain.proceed returns, and async calls are re-enqueued with a wrapping listener
 * that records the response before passing it on. The bounded log and the map of watched instances
 * each have their own lock.
 */
package com.gallafen.developers

import com.gallafen.developers.api.EnvAdapter
import com.gallafen.developers.api.IDevelopersService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopInterceptors
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import logging.AppLogger
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop

/**
 * The developer tools' service: keeps the app's [EnvAdapter] (env log, web host) and a log of the
 * mtop calls of the instances it watches (the last [MAX_LOG] lines "api/version -> retCode").
 */
@ServiceRegister(serviceInterface = IDevelopersService::class)
class DevelopersService : IDevelopersService {

    /**
     * Volatile so a value set by init on one thread is seen by getEnvAdapter on another.
     */
    @Volatile
    private var envAdapter: EnvAdapter? = null

    /**
     * Written only by record, under its own lock, because interceptor callbacks can arrive on any
     * thread.
     */
    private val mtopLog = ArrayList<String>()
    private val watched = HashMap<String, Interceptor>()

    override fun init(envAdapter: EnvAdapter) {
        this.envAdapter = envAdapter
    }

    fun getEnvAdapter(): EnvAdapter? = envAdapter

    override fun registerMTopIntercept(instanceId: String) {
        synchronized(watched) {
            // A repeated id returns early, so an instance never gets a second interceptor and its
            // calls are not logged twice.
            if (watched.containsKey(instanceId)) return
            val interceptor = object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): MtopResponse? {
                    val response = chain.proceed(chain.request())
                    record(chain.request().apiName, chain.request().version, response)
                    return response
                }

                override fun interceptWithCallback(chain: Interceptor.Chain, listener: IRemoteBaseListener?) {
                    val request = chain.request()
                    chain.enqueue(request, object : IRemoteBaseListener {
                        override fun onSuccess(response: MtopResponse?) {
                            // The response is recorded before it is forwarded, and it is recorded
                            // even when the listener is null.
                            record(request.apiName, request.version, response)
                            listener?.onSuccess(response)
                        }

                        override fun onError(response: MtopResponse?) {
                            record(request.apiName, request.version, response)
                            listener?.onError(response)
                        }
                    })
                }
            }
            watched[instanceId] = interceptor
            MtopInterceptors.addInterceptor(Mtop.instance(instanceId), interceptor)
        }
    }

    private fun record(api: String?, version: String?, response: MtopResponse?) {
        // A null response gives a line ending in "-> null".
        val line = "$api/$version -> ${response?.retCode}"
        AppLogger.debug("mtop $line")
        synchronized(mtopLog) {
            // Holding 100 lines, adding the 101st drops the oldest first, so the log never grows
            // past MAX_LOG.
            if (mtopLog.size >= MAX_LOG) mtopLog.removeAt(0)
            mtopLog.add(line)
        }
    }

    companion object {
        private const val MAX_LOG = 100
    }
}
