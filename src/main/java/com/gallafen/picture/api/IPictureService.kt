package com.gallafen.picture.api

import android.content.Context
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import java.util.ArrayList

/**
 * Picking pictures (and videos) from the device, and showing pictures full screen.
 * A pick answers the listener with a Bundle holding "extra_result_selection" (content Uris),
 * "extra_result_selection_path" (their text form) and "state_selection" (the Uris as Parcelables),
 * or null when nothing was picked.
 */
interface IPictureService {

    /** Images only, at most [maxSelectCount], each at most [maxSize] bytes. */
    fun selectPhotos(context: Context?, maxSelectCount: Int, maxSize: Int, listener: IResultListener)

    /** [mode] 0 images, 1 videos, 2 both; size limits in bytes. */
    fun selectMedia(context: Context?, maxSelectCount: Int, videoMaxSize: Int, imageMaxSize: Int, mode: Int, listener: IResultListener)

    /** Opens the viewer on [pics] at [position]; the listener gets the viewer's result (deleted pictures). */
    fun showPic(pics: ArrayList<String>?, position: Int, thumbnail: ArrayList<String>?, canLongPres: Boolean, showDelete: Boolean, desc: String?, listener: IResultListener?)

    /** The same with lists that may hold nulls (left out) and no description or listener. */
    fun showPictures(pics: List<String?>?, position: Int, thumbnail: List<String?>?, canLongPres: Boolean, showDelete: Boolean) {
        showPic(pics?.let { ArrayList(it.filterNotNull()) }, position, thumbnail?.let { ArrayList(it.filterNotNull()) },
            canLongPres, showDelete, null, null)
    }

    fun getPictureBridgeHandler(): BaseBridgeHandler
}
