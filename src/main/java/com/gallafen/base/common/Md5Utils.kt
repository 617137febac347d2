/*
 * Computes MD5 digests of files, read in 8 KB chunks, and of UTF-8 text. Each of the 16 digest
 * bytes becomes two lower-case hex digits.
 */
package com.gallafen.base.common

import java.io.File
import java.security.MessageDigest

/** MD5 digests as lower-case hex. */
object Md5Utils {

    /** The MD5 of the file's bytes; "" when it cannot be read. */
    @JvmStatic
    fun getFileMd5(file: File?): String {
        // Null, missing paths and directories give "" without opening anything, and read errors
        // caught below also give "".
        if (file == null || !file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            // %02x on a signed byte still prints two digits, so -1 becomes ff.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getFileMd5(path: String?): String = getFileMd5(path?.let { File(it) })

    @JvmStatic
    fun md5(text: String?): String {
        // Null text is hashed as empty text.
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
