// Stand-in for the Diablo base library's file helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.content.Context
import java.io.File

/** Reads text files: a path on disk, or else an asset of that name. */
object FileUtil {

    /** The UTF-8 text of [name] (a file path, or an asset name); null when there is none. */
    @JvmStatic
    fun readText(context: Context?, name: String?): String? {
        if (name.isNullOrEmpty()) return null
        val file = File(name)
        if (file.isFile) {
            return try { file.readText(Charsets.UTF_8) } catch (e: Exception) { null }
        }
        val ctx = context ?: return null
        return try {
            ctx.assets.open(name).use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            null
        }
    }
}
