package com.gallafen.base.common

import android.content.Context
import android.net.Uri
import environment.AppContext
import logging.AppLogger

/**
 * Reads the install attribution that the phone's app store keeps for this package. The stores
 * publish it through a content provider queried with the package name; the first row holds the
 * attribution text followed by the store's times.
 */
object AppStoreTracker {

    /** A store: its name and the provider that answers for it. */
    class Store(val brand: String, val uri: String)

    @JvmStatic
    val stores: MutableList<Store> = mutableListOf(
        Store("huawei", "content://com.huawei.appmarket.commondata/item/5"),
    )

    @Volatile
    private var trackInfo: AppStoreTrackInfo? = null

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun initialize() {
        if (context == null) {
            context = AppContext.getInstance().getContext()
        }
    }

    /** The attribution read by the last loadTrackInfo(), or null. */
    @JvmStatic
    fun getTrackInfo(): AppStoreTrackInfo? = trackInfo

    /** Asks each store for this install's attribution; null when none knows it. */
    @JvmStatic
    fun loadTrackInfo(): AppStoreTrackInfo? {
        initialize()
        val ctx = context ?: return null
        for (store in stores) {
            val info = query(ctx, store)
            if (info != null && !info.trackInfo.isNullOrEmpty()) {
                trackInfo = info
                return info
            }
        }
        return null
    }

    private fun query(ctx: Context, store: Store): AppStoreTrackInfo? {
        return try {
            ctx.contentResolver.query(Uri.parse(store.uri), null, null, arrayOf(ctx.packageName), null)?.use { cursor ->
                if (!cursor.moveToFirst()) return null
                fun column(index: Int): String? = if (cursor.columnCount > index) cursor.getString(index) else null
                AppStoreTrackInfo(store.brand, column(0), column(1), column(2), column(3))
            }
        } catch (e: Exception) {
            AppLogger.warn("AppStoreTracker: ${store.brand} not readable: $e")
            null
        }
    }
}
