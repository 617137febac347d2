package com.gallafen.browser.ucwebview

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * Answers a page's file chooser with what the picture service picked: the picked Uris, or null
 * (nothing picked), which closes the chooser request either way.
 */
class SelectPhotosCallback(private val filePathCallback: ValueCallback<Array<Uri>>?) : IResultListener() {

    override fun onResult(result: Bundle?) {
        val uris: List<Uri>? = result?.getParcelableArrayList<Uri>("extra_result_selection")
            ?: result?.getStringArrayList("extra_result_selection_path")?.map { Uri.parse(it) }
        filePathCallback?.onReceiveValue(uris?.takeIf { it.isNotEmpty() }?.toTypedArray())
    }
}
