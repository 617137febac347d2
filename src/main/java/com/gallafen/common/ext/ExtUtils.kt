package com.gallafen.common.ext

import android.net.Uri
import java.util.Locale

/** Link helpers: adding, replacing and removing query parameters, and matching links to hosts. */
object ExtUtils {

    /**
     * Adds [params] to [url]'s query. With [replace], a parameter already in the link takes the new
     * value; without it, the link's own value is kept. Null values are left out.
     */
    @JvmStatic
    fun appendParams(url: String, params: Map<String, *>?, replace: Boolean): String {
        if (params.isNullOrEmpty()) return url
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return url
        }
        val existing = uri.queryParameterNames
        val builder = uri.buildUpon().clearQuery()
        val added = HashSet<String>()
        for (name in existing) {
            if (replace && params.containsKey(name) && params[name] != null) {
                if (added.add(name)) builder.appendQueryParameter(name, params[name].toString())
            } else {
                for (value in uri.getQueryParameters(name)) builder.appendQueryParameter(name, value)
                added.add(name)
            }
        }
        for ((key, value) in params) {
            if (value != null && key !in added) {
                builder.appendQueryParameter(key, value.toString())
                added.add(key)
            }
        }
        return builder.build().toString()
    }

    /** [appendParams] with the parameters given as key, value, key, value... */
    @JvmStatic
    fun addQueryParameters(url: String, replace: Boolean, vararg keyValues: String?): String =
        appendParams(url, pairs(keyValues), replace)

    @JvmStatic
    fun appendUrlParams(url: String?, replace: Boolean, vararg keyValues: String?): String? =
        url?.let { appendParams(it, pairs(keyValues), replace) }

    @JvmStatic
    fun appendParam(url: String, replace: Boolean, key: String, value: String?): String =
        appendParams(url, mapOf(key to value), replace)

    /** [url] without the query parameters named in [keys]. */
    @JvmStatic
    fun removeQueryParameters(url: String, keys: List<String>): String {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return url
        }
        val names = uri.queryParameterNames
        if (names.none { it in keys }) return url
        val builder = uri.buildUpon().clearQuery()
        for (name in names) {
            if (name in keys) continue
            for (value in uri.getQueryParameters(name)) builder.appendQueryParameter(name, value)
        }
        return builder.build().toString()
    }

    /** True for an http(s) link whose host is one of [hosts] or a subdomain of one. */
    @JvmStatic
    fun uriMatches(uri: Uri?, hosts: List<String>?): Boolean {
        if (uri == null || hosts.isNullOrEmpty()) return false
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        return hosts.any {
            val h = it.lowercase(Locale.ROOT)
            h.isNotEmpty() && (host == h || host.endsWith(".$h"))
        }
    }

    @JvmStatic
    fun urlMatches(url: String?, hosts: List<String>?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            uriMatches(Uri.parse(url.trim()), hosts)
        } catch (e: Exception) {
            false
        }
    }

    private fun pairs(keyValues: Array<out String?>): Map<String, String?> {
        val map = LinkedHashMap<String, String?>()
        var i = 0
        while (i + 1 < keyValues.size) {
            keyValues[i]?.let { map[it] = keyValues[i + 1] }
            i += 2
        }
        return map
    }
}
