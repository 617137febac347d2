package hume

import android.content.Context
import java.util.zip.ZipFile

/**
 * The distribution channel the Hume packaging tool wrote into the installed package, as the text of
 * its entry META-INF/hume_channel ("<channel id>[-<code>]"); "" when the package carries none.
 */
object HumeChannelUtils {

    private const val ENTRY = "META-INF/hume_channel"

    @JvmStatic
    fun getChannel(context: Context?): String {
        val path = context?.applicationInfo?.sourceDir ?: return ""
        return try {
            ZipFile(path).use { zip ->
                val entry = zip.getEntry(ENTRY) ?: return ""
                zip.getInputStream(entry).bufferedReader().use { it.readText().trim() }
            }
        } catch (e: java.io.IOException) {
            ""
        }
    }
}
