/*
 * Supplies the URI prefixes this GundamNavigationAdapter subclass matches: the custom scheme plus
 * http and https forms on the same host and path. Each prefix ends in '?' so that query parameters
 * follow it.
 */
package com.gallafen.common.navigation

import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter

abstract class AbsNavigationAdapter : GundamNavigationAdapter() {
    override fun getUriPrefixs(): List<String>? {
        val result = ArrayList<String>()
        result.add(URI_PREFIX_SCHEMA)
        result.add(URI_PREFIX_HTTP)
        result.add(URI_PREFIX_HTTPS)
        return result
    }

    /**
     * The custom-scheme form is the single prefix returned here, while getUriPrefixs also accepts
     * the web forms.
     */
    override fun getUriPrefix(): String? {
        return URI_PREFIX_SCHEMA
    }

    companion object {
        const val SCHEMA: String = "tanhao"
        const val HOST: String = "com.vip.mall"
        const val PATH: String = "open"
        const val URI_PREFIX_SCHEMA = "$SCHEMA://$HOST/$PATH?"
        const val URI_PREFIX_HTTP = "http://$HOST/$PATH?"
        const val URI_PREFIX_HTTPS = "https://$HOST/$PATH?"
    }
}
