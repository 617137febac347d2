package com.gallafen.common.ext

import com.gallafen.common.stat.PageStatProvider
import com.gallafen.common.stat.StatTracker

/** spm strings "a.page.block.position" (a is the app's "tanhao"), and a page's name and page-level spm. */
object SpmUtils {
    @JvmStatic
    fun build(page: String?, block: String?, position: String?): String =
        listOf(StatTracker.SPM_A, page.orEmpty(), block.orEmpty(), position?.takeIf { it.isNotEmpty() } ?: "0")
            .joinToString(".")

    @JvmStatic
    fun buildSpm(page: String?, block: String?, position: String?): String = build(page, block, position)

    @JvmStatic
    fun spmWithPosition(page: String?, block: String?, position: Int): String = build(page, block, position.toString())

    @JvmStatic
    fun spmWithValue(page: String?, block: String?, value: String?): String = build(page, block, value)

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
