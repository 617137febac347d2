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
}
