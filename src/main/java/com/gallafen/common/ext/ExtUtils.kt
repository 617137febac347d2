package com.gallafen.common.ext

import android.net.Uri

/**
 * Small helpers for URLs.
 */
object ExtUtils {

    /**
     * Appends [params] to [url]'s query, in map order, before any "#fragment". A key already in the
     * query is kept as it is (its value is not replaced) unless [override] is true, in which case
     * the old pair is dropped. Values are URL-encoded.
     */
    @JvmStatic
    fun appendParams(url: String, params: Map<String, Any?>, override: Boolean): String {
        if (params.isEmpty()) return url
        val hashIndex = url.indexOf('#')
        val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
        var base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val existing = existingKeys(base)
        val sb = StringBuilder()
        for ((key, value) in params) {
            if (value == null) continue
            if (key in existing) {
                if (!override) continue
                base = removeParam(base, key)
            }
            sb.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(value.toString()))
        }
        if (sb.isEmpty()) return url
        val joined = when {
            !base.contains('?') -> base + "?" + sb.substring(1)
            base.endsWith("?") || base.endsWith("&") -> base + sb.substring(1)
            else -> base + sb
        }
        return joined + fragment
    }

    private fun existingKeys(url: String): Set<String> {
        val q = url.indexOf('?')
        if (q < 0) return emptySet()
        return url.substring(q + 1).split('&').filter { it.isNotEmpty() }
            .map { Uri.decode(it.substringBefore('=')) }.toSet()
    }

    private fun removeParam(url: String, key: String): String {
        val q = url.indexOf('?')
        if (q < 0) return url
        val kept = url.substring(q + 1).split('&')
            .filter { it.isNotEmpty() && Uri.decode(it.substringBefore('=')) != key }
        return url.substring(0, q + 1) + kept.joinToString("&")
    }
}
