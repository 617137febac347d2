package com.gallafen.common.ext

import com.gallafen.common.stat.PageStatProvider
import com.gallafen.common.stat.StatTracker

/**
 * Spm helpers for pages: the page's name and the page-level spm "tanhao.<page>.0.0".
 */
object SpmUtils {

    @JvmStatic
    fun getPageName(page: PageStatProvider): String = page.getBizLogPageName()

    @JvmStatic
    fun getPageSpm(page: PageStatProvider): String = StatTracker.buildSpm(page.getBizLogPageName(), "0", "0")

    /** [url] with the query parameter [name]=[value] (replacing one of that name); url unchanged when it or name is empty. */
    @JvmStatic
    fun addParam(url: String?, name: String?, value: String?): String? {
        if (url.isNullOrEmpty() || name.isNullOrEmpty()) return url
        return ExtUtils.appendParams(url, mapOf(name to (value ?: "")), true)
    }
}
