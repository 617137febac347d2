package fileutil

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** File paths of picked content. */
object PathUtils {
    /**
     * The file path behind a content or file Uri: a file Uri's path, or the media store's DATA column
     * for a content Uri; null when it cannot be found.
     */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (context == null || ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) cursor.getString(index) else null
                } else {
                    null
                }
            }
        } catch (e: RuntimeException) {
            null
        }
    }
}
