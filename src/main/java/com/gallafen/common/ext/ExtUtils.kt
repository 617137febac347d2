package com.gallafen.common.ext

import android.net.Uri

/**
 * URL helpers: adding, replacing and removing query parameters, and matching a link's host
 * against a list of allowed hosts.
 */
object ExtUtils {

    /**
     * [url] with each (key, value) of [params] as a query parameter. A key already in the URL is
     * replaced when [replace] is true and kept otherwise; null values are left out.
     */
    @JvmStatic
    fun appendParams(url: String, params: Map<String, *>?, replace: Boolean): String {
        if (params.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        val existing = uri.queryParameterNames
        val builder = uri.buildUpon().clearQuery()
        for (name in existing) {
            if (replace && params.containsKey(name) && params[name] != null) continue
            for (value in uri.getQueryParameters(name)) builder.appendQueryParameter(name, value)
        }
        for ((key, value) in params) {
            if (value == null) continue
            if (!replace && existing.contains(key)) continue
            builder.appendQueryParameter(key, value.toString())
        }
        return builder.build().toString()
    }

    /** [url] with one parameter added (see [appendParams]). */
    @JvmStatic
    fun appendParam(url: String, replace: Boolean, key: String, value: Any?): String =
        appendParams(url, mapOf(key to value), replace)

    /** [url] with the parameters given as key, value, key, value, ... (see [appendParams]). */
    @JvmStatic
    fun addQueryParameters(url: String, replace: Boolean, vararg keyValues: Any?): String {
        val params = LinkedHashMap<String, Any?>()
        var i = 0
        while (i + 1 < keyValues.size) {
            keyValues[i]?.let { params[it.toString()] = keyValues[i + 1] }
            i += 2
        }
        return appendParams(url, params, replace)
    }

    /** As [addQueryParameters]; null when [url] cannot be parsed. */
    @JvmStatic
    fun appendUrlParams(url: String?, replace: Boolean, vararg keyValues: Any?): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            addQueryParameters(url, replace, *keyValues)
        } catch (e: Exception) {
            null
        }
    }

    /** [url] without the parameters named in [keys]. */
    @JvmStatic
    fun removeQueryParameters(url: String, keys: List<String>): String {
        val uri = Uri.parse(url)
        if (uri.isOpaque) return url
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (keys.contains(name)) continue
            for (value in uri.getQueryParameters(name)) builder.appendQueryParameter(name, value)
        }
        return builder.build().toString()
    }

    /** Whether the link is http(s) and its host is one of [hosts] or a subdomain of one. */
    @JvmStatic
    fun uriMatches(uri: Uri?, hosts: List<String>?): Boolean {
        if (uri == null || hosts.isNullOrEmpty()) return false
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host?.lowercase() ?: return false
        return hosts.any { allowed ->
            val h = allowed.trim().lowercase()
            h.isNotEmpty() && (host == h || host.endsWith(".$h"))
        }
    }

    /** [uriMatches] for a link given as text. */
    @JvmStatic
    fun urlMatches(url: String?, hosts: List<String>?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            uriMatches(Uri.parse(url.trim()), hosts)
        } catch (e: Exception) {
            false
        }
    }
}
