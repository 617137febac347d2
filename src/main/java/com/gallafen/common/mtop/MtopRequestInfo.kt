package com.gallafen.common.mtop

import com.alibaba.fastjson.JSONObject

/**
 * One dynamic mtop call (no service interface): API name, version and the parameter object.
 */
class MtopRequestInfo @JvmOverloads constructor(
    private val api: String,
    var version: String = "1.0",
) {
    var params: JSONObject? = null
    var needLogin: Boolean = false

    fun apiName(): String = api

    /** Sends the call; the callback runs on the main thread unless [owner] is gone by then. */
    fun <T> send(owner: Any?, callback: MtopCallback<T>?) {
        DiabloMtopAPI.send(owner, this, callback)
    }

    override fun toString(): String = "MtopRequestInfo(api=$api, v=$version, params=$params)"
}
