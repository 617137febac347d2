/*
 * Answers the three picture methods registered on the builder for web pages. Each call first looks
 * up IPictureService. Both preview methods turn their url argument into a string list with urlsOf,
 * open the viewer through showPic, and report the urls still present when it closes. selectPhotos
 * turns maxCount and maxSize into a count and a byte limit and reports the picked paths. Any other
 * method name is passed to the base handler.
 */
package com.gallafen.mall.picture

import android.net.Uri
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The web pages' picture actions: previewPhotos (urls as [{"url":..}] or ["..."], position,
 * showDelete, desc), previewImages (arrImages, pos) and selectPhotos (maxCount, maxSize in MB).
 * Previews answer {"urls": what is left} when the viewer closes; a pick answers {"paths": [..]}, or
 * fails when nothing was picked.
 */
class PictureBridgeHandler : BaseBridgeHandler(
    Builder()
        .setHandleName("PictureBridgeHandler")
        .addMethod("previewPhotos")
        .addMethod("previewImages")
        .addMethod("selectPhotos")
        .setInnerObserver(true)
) {

    /**
     * Looked up on every access rather than cached, so a service registered later is still found.
     */
    private val service: IPictureService?
        get() = ServiceLocator.getService(IPictureService::class.java)

    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        val pictureService = service
        // A missing service fails every call, unknown method names included, before dispatch.
        if (pictureService == null) {
            callback?.onHandlerCallback(false, "no picture service", null)
            return
        }
        when (method) {
            "previewPhotos", "previewImages" -> {
                // The two methods differ only in argument names: urls and position, against
                // arrImages and pos.
                val urls = if (method == "previewPhotos") urlsOf(args?.get("urls")) else urlsOf(args?.get("arrImages"))
                // With fastjson, getIntValue gives 0 for a missing key, and null args also give 0,
                // so preview opens at the first picture.
                val position = args?.getIntValue(if (method == "previewPhotos") "position" else "pos") ?: 0
                if (urls.isEmpty()) {
                    callback?.onHandlerCallback(false, "no pictures", null)
                    return
                }
                pictureService.showPic(urls, position, null, true, args?.getBooleanValue("showDelete") ?: false,
                    args?.getString("desc"), object : IResultListener() {
                        override fun onResult(result: Bundle?) {
                            // If the viewer returns no "urls" list, the original list is reported
                            // as unchanged.
                            val left = result?.getStringArrayList("urls") ?: urls
                            callback?.onHandlerCallback(true, "", JSONObject().apply { put("urls", JSONArray(ArrayList<Any>(left))) })
                        }
                    })
            }
            "selectPhotos" -> {
                // A missing, zero or negative maxCount becomes 1, and maxSize becomes 10 MB. The
                // size is passed in bytes: a maxSize of 5 gives 5 * 1024 * 1024 = 5242880.
                val maxCount = args?.getIntValue("maxCount")?.takeIf { it > 0 } ?: 1
                val maxSizeMb = args?.getIntValue("maxSize")?.takeIf { it > 0 } ?: 10
                pictureService.selectPhotos(source.context, maxCount, maxSizeMb * 1024 * 1024, object : IResultListener() {
                    override fun onResult(result: Bundle?) {
                        // The picker's result list is read under this key; a missing or empty list
                        // is reported as a failure.
                        val paths = result?.getStringArrayList("extra_result_selection_path")
                        if (paths.isNullOrEmpty()) {
                            callback?.onHandlerCallback(false, "nothing picked", null)
                        } else {
                            callback?.onHandlerCallback(true, "", JSONObject().apply { put("paths", JSONArray(ArrayList<Any>(paths))) })
                        }
                    }
                })
            }
            else -> super.handleAsync(source, method, args, callback)
        }
    }

    /** Picture addresses from a JSON text or array of strings or of {"url": ..} objects. */
    private fun urlsOf(value: Any?): ArrayList<String> {
        // A fastjson JSONArray is a List and is used as is. A string is parsed as a JSON array; if
        // parsing throws, the whole string is taken as one url. Example: "[\"a.jpg\"]" gives
        // [a.jpg], and "a.jpg" gives [a.jpg].
        val array: List<*> = when (value) {
            is List<*> -> value
            is String -> try {
                JSON.parseArray(value) ?: emptyList<Any>()
            } catch (e: RuntimeException) {
                listOf(value)
            }
            else -> emptyList<Any>()
        }
        val urls = ArrayList<String>()
        for (item in array) {
            // JSONObject elements are Maps, so {"url": ..} entries are read by key. Strings and
            // Uris are used directly, and any other element is skipped.
            val url = when (item) {
                is String -> item
                is Map<*, *> -> item["url"]?.toString()
                is Uri -> item.toString()
                else -> null
            }
            // Null and empty entries are dropped, so an array of only such items yields an empty
            // list and a "no pictures" failure.
            if (!url.isNullOrEmpty()) urls.add(url)
        }
        return urls
    }
}
