/*
 * Turns a JSON description of an mtop call into an MtopRequest, sends it through MtopClient's
 * shared retrofit, and decodes the reply's data to the type the callback declares. request and
 * sendRequest parse the description into an MtopRequestInfo. send then checks the API name, builds
 * the request, finds the target type by reflection and enqueues the call. Network results reach
 * the callback through deliver, which posts to the main thread and drops the result if the owner
 * has been destroyed by then.
 */
package com.gallafen.common.mtop

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRetrofit
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Dynamic mtop calls described by a JSON object `{"api": "...", "v": "1.0", "bizParams": {...}}`
 * (as card buttons, the heartbeat and the install-attribution report build them). The reply's
 * "data" is decoded to the callback's type argument.
 */
object DiabloMtopAPI {

    @JvmStatic
    fun <T> request(owner: Any?, data: JSONObject?, callback: MtopCallback<T>?) {
        send(owner, toRequestInfo(data), callback)
    }

    @JvmStatic
    fun <T> sendRequest(owner: Any?, data: JSONObject?, callback: MtopCallback<T>?) {
        request(owner, data, callback)
    }

    private fun toRequestInfo(data: JSONObject?): MtopRequestInfo {
        val api = data?.getString("api") ?: ""
        // "v" wins over "version"; with neither, or with null data, the version is "1.0".
        val version = data?.getString("v") ?: data?.getString("version") ?: "1.0"
        return MtopRequestInfo(api, version).apply {
            params = data?.getJSONObject("bizParams")
            needLogin = data?.getBooleanValue("needLogin") ?: false
        }
    }

    @JvmStatic
    fun <T> send(owner: Any?, info: MtopRequestInfo, callback: MtopCallback<T>?) {
        // A null description or a missing "api" ends up here and fails at once, posted without
        // deliver's owner check.
        if (info.apiName().isEmpty()) {
            MtopRetrofit.postToMainThread { callback?.onFailure(info, "ANDROID_SYS_API_EMPTY", "api is empty") }
            return
        }
        val request = MtopRequest(info.apiName(), info.version, MtopRetrofit.dataText(info.params)).apply {
            isNeedLogin = info.needLogin
        }
        // With no callback the data is still decoded, as a JSONObject.
        val dataType = callback?.let { dataTypeOf(it) } ?: JSONObject::class.java
        MtopClient.getRetrofit().enqueue(request, object : IRemoteBaseListener {
            override fun onSuccess(response: MtopResponse) {
                val data: T? = try {
                    MtopRetrofit.parseData<T>(response, dataType)
                } catch (e: RuntimeException) {
                    deliver(owner) { callback?.onFailure(info, MtopResponse.PARSE_ERROR, e.message) }
                    return
                }
                @Suppress("UNCHECKED_CAST")
                deliver(owner) { callback?.onSuccess(info, data as T) }
            }

            override fun onError(response: MtopResponse) {
                deliver(owner) { callback?.onFailure(info, response.retCode, response.retMsg) }
            }
        })
    }

    private fun deliver(owner: Any?, action: () -> Unit) {
        MtopRetrofit.postToMainThread {
            // Both checks run on the main thread just before the callback, so a page closed while
            // the call was in flight gets nothing.
            if (owner is LifecycleOwner && owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@postToMainThread
            if (owner is Activity && owner.isDestroyed) return@postToMainThread
            action()
        }
    }

    /** The T of the callback's MtopCallback<T>, looked up on its class and superclasses. */
    private fun dataTypeOf(callback: Any): Type {
        var c: Class<*>? = callback.javaClass
        // Only interfaces declared directly on each class in the superclass chain are checked. For
        // example, a class implementing MtopCallback<String> yields String.class.
        while (c != null && c != Any::class.java) {
            for (t in c.genericInterfaces) {
                if (t is ParameterizedType && t.rawType == MtopCallback::class.java) {
                    val arg = t.actualTypeArguments[0]
                    // A type variable or wildcard argument can't be decoded to, so it falls back
                    // to JSONObject.
                    return if (arg is Class<*> || arg is ParameterizedType) arg else JSONObject::class.java
                }
            }
            c = c.superclass
        }
        return JSONObject::class.java
    }
}
