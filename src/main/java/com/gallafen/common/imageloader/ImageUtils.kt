package com.gallafen.common.imageloader

import android.content.res.Resources
import android.net.Uri
import android.util.Size
import android.util.TypedValue
import android.widget.ImageView
import com.gallafen.mall.launch.task.ApplicationWarmUpStrategy
import com.r2.diablo.arch.component.imageloader.ImageLoader
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.component.imageloader.LoadImageCallback

/**
 * The app's one door to the image loader: showing urls in image views with placeholder options,
 * loading bitmaps for callbacks, local resource urls, and CDN url rewriting (resize / quality).
 */
object ImageUtils {

    /** Loads bitmaps for callbacks (Java callers reach it as `ImageUtils.loader`). */
    class Loader {
        fun load(url: String?, callback: LoadImageCallback?) {
            ImageLoader.load(url, callback)
        }
    }

    @JvmField
    val loader = Loader()

    /** The object itself, for callers that write `ImageUtils.INSTANCE`. */
    val INSTANCE: ImageUtils
        get() = this

    /** Largest side of an image bubble in chat, in dp. */
    private const val SHOW_MAX_DP = 150f

    /** Smallest side of an image bubble in chat, in dp. */
    private const val SHOW_MIN_DP = 60f

    @JvmStatic
    fun init(strategy: ApplicationWarmUpStrategy?) {
        strategy?.application()?.let { ImageLoader.init(it) }
    }

    @JvmStatic
    fun defaultOptions(): ImageOptions = ImageOptions()

    @JvmStatic
    fun options(): ImageOptions = ImageOptions()

    @JvmStatic
    fun createOptions(): ImageOptions = ImageOptions()

    @JvmStatic
    fun createImageOption(): ImageOptions = ImageOptions()

    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView?, url: String?, options: ImageOptions? = null) {
        ImageLoader.loadInto(imageView, url, options, null)
    }

    @JvmStatic
    fun loadImageWithOptions(imageView: ImageView?, url: String?, options: ImageOptions?) {
        loadImage(imageView, url, options)
    }

    @JvmStatic
    fun load(imageView: ImageView?, url: String?, options: ImageOptions?) {
        loadImage(imageView, url, options)
    }

    @JvmStatic
    fun display(imageView: ImageView?, url: String?, options: ImageOptions?) {
        loadImage(imageView, url, options)
    }

    @JvmStatic
    fun loadBitmap(url: String?, callback: LoadImageCallback?) {
        ImageLoader.load(url, callback)
    }

    /** A url that names a drawable resource of the app, shown by the loader without any fetch. */
    @JvmStatic
    fun getResourceUrl(resId: Int): String = ImageLoader.RESOURCE_SCHEME + resId

    @JvmStatic
    fun toResourceUrl(resId: Int): String = getResourceUrl(resId)

    @JvmStatic
    fun getResourceUri(resId: Int): String = getResourceUrl(resId)

    /** The CDN url of the image scaled to [width] pixels wide; other urls are returned unchanged. */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int): String? = process(url, width, 0)

    /** As [resizeUrl], also at [quality] percent. */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int, quality: Int): String? = process(url, width, quality)

    /** The CDN url of the image at [quality] percent; other urls are returned unchanged. */
    @JvmStatic
    fun compressUrl(url: String?, quality: Int): String? = process(url, 0, quality)

    @JvmStatic
    fun buildUrl(url: String?, width: Int): String? = resizeUrl(url, width)

    @JvmStatic
    fun buildUrl(url: String?, width: Float): String? = resizeUrl(url, width.toInt())

    /**
     * Adds an image-process parameter to a remote url, e.g.
     * `https://cdn/a.png` with width 300 and quality 50 gives
     * `https://cdn/a.png?x-oss-process=image/resize,w_300/quality,q_50`. Urls that already carry one,
     * and local urls, are returned as they are.
     */
    private fun process(url: String?, width: Int, quality: Int): String? {
        if (url.isNullOrEmpty() || !ImageLoader.isRemote(url) || url.contains("x-oss-process=")) {
            return url
        }
        val steps = StringBuilder("image")
        if (width > 0) steps.append("/resize,w_").append(width)
        if (quality in 1..100) steps.append("/quality,q_").append(quality)
        if (steps.length == "image".length) return url
        val uri = Uri.parse(url)
        val separator = if (uri.query.isNullOrEmpty()) "?" else "&"
        val fragmentIndex = url.indexOf('#')
        return if (fragmentIndex >= 0) {
            url.substring(0, fragmentIndex) + separator + "x-oss-process=" + steps + url.substring(fragmentIndex)
        } else {
            url + separator + "x-oss-process=" + steps
        }
    }

    /**
     * The bubble size of a chat image of [width] x [height] pixels: the longer side becomes 150dp
     * and the shorter side keeps the ratio but is at least 60dp. Unknown sizes give a 150dp square.
     */
    @JvmStatic
    fun getShowSize(width: Int, height: Int): Size {
        val max = dp(SHOW_MAX_DP)
        val min = dp(SHOW_MIN_DP)
        if (width <= 0 || height <= 0) {
            return Size(max, max)
        }
        return if (width >= height) {
            Size(max, (max.toLong() * height / width).toInt().coerceAtLeast(min))
        } else {
            Size((max.toLong() * width / height).toInt().coerceAtLeast(min), max)
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt()
}
