package com.gallafen.developers.api

/**
 * The developer tools (launch task InitDebug): they learn the app's environment through an
 * [EnvAdapter] and watch the calls of an mtop instance.
 */
interface IDevelopersService {
    fun init(envAdapter: EnvAdapter)

    /** Watches every later call of the mtop instance [instanceId] (api, version, ret code). */
    fun registerMTopIntercept(instanceId: String)
}
