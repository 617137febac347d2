package com.gallafen.common.ext

import com.gallafen.common.stat.StatTracker

/** spm strings "a.page.block.position" (a is the app's "tanhao"). */
object SpmUtils {
    @JvmStatic
    fun build(page: String?, block: String?, position: String?): String =
        listOf(StatTracker.SPM_A, page.orEmpty(), block.orEmpty(), position?.takeIf { it.isNotEmpty() } ?: "0")
            .joinToString(".")

    @JvmStatic
    fun spmWithPosition(page: String?, block: String?, position: Int): String = build(page, block, position.toString())

    @JvmStatic
    fun spmWithValue(page: String?, block: String?, value: String?): String = build(page, block, value)
}
