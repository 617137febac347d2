// Stand-in for the mtop retrofit client's service factory (not served by any registry): turns @MtopPost interfaces into real gateway calls.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Response
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import response.ApiResponse
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Builds service objects from interfaces whose methods carry @MtopPost(api) / @ApiVersion(v)
 * (plus @NeedLogin / @UseWua) and one @Body parameter. Each call goes through the mtop
 * instance's interceptors (MtopInterceptors) and then out as an HTTP POST (see Mtop for the
 * wire format and the gateway setting).
 *
 * Return types:
 * - `suspend fun ...: ApiResponse<T>`: runs on Dispatchers.IO; the reply's "data" becomes T;
 *   failures come back as a non-success ApiResponse (code / message / retCode), never thrown.
 * - `fun ...: Call<T>`: execute() or enqueue(); T is read from the whole reply envelope.
 * - `fun ...: ApiResponse<T>` / `MtopResponse`: blocking call on the calling thread.
 */
class MtopRetrofit(val mtop: Mtop) {

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        require(service.isInterface) { "mtop services must be interfaces: $service" }
        val handler = InvocationHandler { proxy, method, args -> invoke(service, proxy, method, args ?: emptyArray()) }
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), handler) as T
    }

    /** Runs the request through the interceptors and the network, blocking. */
    fun execute(request: MtopRequest): MtopResponse =
        RealChain(mtop, MtopInterceptors.getInterceptors(mtop), 0, request).proceed(request)

    /** Runs the request through the interceptors and the network on a background thread. */
    fun enqueue(request: MtopRequest, listener: IRemoteBaseListener?) {
        RealChain(mtop, MtopInterceptors.getInterceptors(mtop), 0, request).enqueue(request, listener)
    }

    private fun invoke(service: Class<*>, proxy: Any, method: Method, args: Array<Any?>): Any? {
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args.getOrNull(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "MtopService(${service.name})"
                else -> null
            }
        }
        val continuation = args.lastOrNull() as? Continuation<*>
        val request = buildRequest(method, args)
        if (continuation != null) {
            val returnType = suspendReturnType(method)
            @Suppress("UNCHECKED_CAST")
            val block: suspend () -> Any? = {
                withContext(Dispatchers.IO) { adapt(execute(request), returnType, true) }
            }
            @Suppress("UNCHECKED_CAST")
            return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
        }
        val returnType = method.genericReturnType
        if (rawType(returnType) == Call::class.java) {
            return MtopCall<Any?>(this, request, typeArgument(returnType))
        }
        return adapt(execute(request), returnType, false)
    }

    private fun buildRequest(method: Method, args: Array<Any?>): MtopRequest {
        val post = method.getAnnotation(MtopPost::class.java)
            ?: throw IllegalArgumentException("${method.name} has no @MtopPost")
        val version = method.getAnnotation(ApiVersion::class.java)?.value ?: "1.0"
        var body: Any? = null
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            if (annotations.any { it is Body } && index < args.size) {
                body = args[index]
            }
        }
        return MtopRequest(post.value, version, dataText(body)).apply {
            isNeedLogin = method.isAnnotationPresent(NeedLogin::class.java)
            isUseWua = method.isAnnotationPresent(UseWua::class.java)
        }
    }

    companion object {
        private val threadCount = AtomicInteger()

        internal val executor: ExecutorService = Executors.newCachedThreadPool { r ->
            Thread(r, "mtop-call-" + threadCount.incrementAndGet()).apply { isDaemon = true }
        }

        private val mainHandler: Handler? by lazy {
            try {
                Looper.getMainLooper()?.let { Handler(it) }
            } catch (e: RuntimeException) {
                null
            }
        }

        /** Runs [action] on the Android main thread (directly when there is no main looper). */
        @JvmStatic
        fun postToMainThread(action: () -> Unit) {
            val handler = mainHandler
            if (handler == null) action() else handler.post(action)
        }

        /** The @Body value as the JSON object text sent as "data". */
        @JvmStatic
        fun dataText(body: Any?): String {
            if (body == null) return "{}"
            if (body is String) {
                return try {
                    JSON.parseObject(body)?.toJSONString() ?: "{}"
                } catch (e: RuntimeException) {
                    "{}"
                }
            }
            val json = JSON.toJSON(body)
            return if (json is JSONObject) json.toJSONString() else "{}"
        }

        /** The reply's "data" member read as [type] (null when absent or unreadable). */
        @JvmStatic
        fun <T> parseData(response: MtopResponse, type: Type): T? {
            val text = response.bodyText ?: return null
            val envelope = try {
                JSON.parseObject(text)
            } catch (e: RuntimeException) {
                null
            } ?: return null
            val data = envelope["data"] ?: return null
            if (type == String::class.java && data is String) {
                @Suppress("UNCHECKED_CAST")
                return data as T
            }
            if (type == Any::class.java || type == JSONObject::class.java && data is JSONObject) {
                @Suppress("UNCHECKED_CAST")
                return data as T
            }
            return JSON.parseObject<T>(JSON.toJSONString(data), type)
        }

        /** Turns the gateway answer into the declared return type. */
        internal fun adapt(response: MtopResponse, type: Type, fromSuspend: Boolean): Any? {
            val raw = rawType(type)
            return when {
                raw == MtopResponse::class.java -> response
                raw == ApiResponse::class.java -> toApiResponse<Any?>(response, typeArgument(type))
                else -> {
                    if (!response.isApiSuccess && fromSuspend) {
                        throw IOException("${response.api}: ${response.retCode} ${response.retMsg}")
                    }
                    readEnvelope<Any?>(response, type)
                }
            }
        }

        /** The whole reply read as [type] (for Call<T> bodies). */
        internal fun <T> readEnvelope(response: MtopResponse, type: Type): T? {
            val text = response.bodyText ?: return null
            return try {
                JSON.parseObject<T>(text, type)
            } catch (e: RuntimeException) {
                null
            }
        }

        @JvmStatic
        fun <T> toApiResponse(response: MtopResponse, dataType: Type): ApiResponse<T> {
            if (!response.isApiSuccess) {
                val data: T? = try {
                    parseData<T>(response, dataType)
                } catch (e: RuntimeException) {
                    null
                }
                return ApiResponse.failure(
                    response.retCode, response.retMsg, response.responseCode,
                    response.api, response.v, data, null
                )
            }
            return try {
                ApiResponse.success(
                    parseData<T>(response, dataType), response.retCode, response.retMsg,
                    response.responseCode, response.api, response.v
                )
            } catch (e: RuntimeException) {
                ApiResponse.failure(
                    MtopResponse.PARSE_ERROR, e.message ?: e.toString(), response.responseCode,
                    response.api, response.v, null, e
                )
            }
        }

        internal fun rawType(type: Type): Class<*>? = when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as? Class<*>
            is WildcardType -> rawType(type.upperBounds.firstOrNull() ?: Any::class.java)
            else -> null
        }

        internal fun typeArgument(type: Type): Type {
            val arg = (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull() ?: return Any::class.java
            return if (arg is WildcardType) {
                arg.lowerBounds.firstOrNull() ?: arg.upperBounds.firstOrNull() ?: Any::class.java
            } else {
                arg
            }
        }

        private fun suspendReturnType(method: Method): Type {
            val last = method.genericParameterTypes.lastOrNull() as? ParameterizedType ?: return Any::class.java
            return typeArgument(last)
        }
    }

    /** One step of the interceptor chain; the last step talks to the network. */
    private class RealChain(
        private val mtop: Mtop,
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: MtopRequest,
    ) : Interceptor.Chain {

        override fun request(): MtopRequest = request

        override fun proceed(request: MtopRequest): MtopResponse {
            if (index < interceptors.size) {
                val next = RealChain(mtop, interceptors, index + 1, request)
                return interceptors[index].intercept(next)
                    ?: MtopResponse(request.apiName, request.version, MtopResponse.NETWORK_ERROR, "interceptor gave no response")
            }
            return mtop.syncRequest(request)
        }

        override fun enqueue(request: MtopRequest, listener: IRemoteBaseListener?) {
            if (index < interceptors.size) {
                interceptors[index].interceptWithCallback(RealChain(mtop, interceptors, index + 1, request), listener)
                return
            }
            executor.execute {
                val response = mtop.syncRequest(request)
                if (listener != null) {
                    if (response.isApiSuccess) listener.onSuccess(response) else listener.onError(response)
                }
            }
        }
    }

    /** Call<T>: T is read from the whole reply envelope. */
    private class MtopCall<T>(
        private val retrofit: MtopRetrofit,
        private val request: MtopRequest,
        private val bodyType: Type,
    ) : Call<T> {
        private val executed = AtomicBoolean()
        private val canceled = AtomicBoolean()

        override fun execute(): Response<T> {
            check(executed.compareAndSet(false, true)) { "Already executed" }
            val raw = retrofit.execute(request)
            return Response(raw, readEnvelope<T>(raw, bodyType))
        }

        override fun enqueue(callback: Callback<T>) {
            check(executed.compareAndSet(false, true)) { "Already executed" }
            retrofit.enqueue(request, object : IRemoteBaseListener {
                override fun onSuccess(response: MtopResponse) = deliver(response)
                override fun onError(response: MtopResponse) = deliver(response)

                private fun deliver(raw: MtopResponse) {
                    if (canceled.get()) return
                    val body = readEnvelope<T>(raw, bodyType)
                    postToMainThread {
                        if (raw.retCode == MtopResponse.NETWORK_ERROR) {
                            callback.onFailure(this@MtopCall, IOException(raw.retMsg))
                        } else {
                            callback.onResponse(this@MtopCall, Response(raw, body))
                        }
                    }
                }
            })
        }

        override fun cancel() {
            canceled.set(true)
        }

        override fun isCanceled(): Boolean = canceled.get()

        override fun isExecuted(): Boolean = executed.get()
    }
}
