package router

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.hostconfig.AppConfig
import com.gallafen.common.ext.ExtUtils
import com.r2.diablo.arch.component.navigation.Navigation
import logging.AppLogger
import java.util.Locale

/**
 * The goods-list links: an own-host link (AppConfig's hosts) whose path is the goods list
 * ([PATHS]) opens the native game index (the "goodsList" page) with the link's query
 * as the page arguments, unless it asks for the web page with force_h5=true.
 */
object GoodsListRouter {
    /** The page of the router's "goodsList" page type (JymPageRouter.GOODS_LIST_PAGE). */
    const val GOODS_LIST_FRAGMENT = "com.gallafen.mall.goodslist3.main.GameIndexFragment"

    /** The paths of the goods list web page. */
    private val PATHS = setOf("/goods/list", "/goods/list.html", "/goodslist", "/goodslist.html")

    /** Query keys holding numbers, with the other names links use for them. */
    private val LONG_KEYS = linkedMapOf(
        "gameId" to listOf("gameId", "game_id", "gid"),
        "platformId" to listOf("platformId", "platform_id", "pid_platform"),
        "pid" to listOf("pid"),
        "categoryId" to listOf("categoryId", "category_id", "cid"),
        "clientId" to listOf("clientId", "client_id"),
        "areaId" to listOf("areaId", "area_id"),
        "serverId" to listOf("serverId", "server_id"),
        "sortId" to listOf("sortId", "sort_id"),
    )

    private val STRING_KEYS = listOf(
        "keyword", "keywordType", "queryId", "from", "spm", "platformName", "gameName", "pIdName",
        "cIdName", "serverName", "sortName", "selectId", "scene", "serverIdList", "entranceKey", "queryMap"
    )

    /** True when [url] is a goods-list link (whether or not it asks for the web page). */
    @JvmStatic
    fun isGoodsListUrl(url: String?): Boolean {
        val uri = parse(url) ?: return false
        if (!ExtUtils.uriMatches(uri, AppConfig.allowedHosts())) return false
        val path = uri.path?.lowercase(Locale.ROOT)?.trimEnd('/') ?: return false
        return path in PATHS
    }

    /** True when [url] is a goods-list link the native page shows (no force_h5=true). */
    @JvmStatic
    fun isNativeUrl(url: String?): Boolean {
        if (!isGoodsListUrl(url)) return false
        return parse(url)?.getQueryParameter("force_h5") != "true"
    }

    /** The native goods-list page for [url], or null when [url] is not a native goods-list link. */
    @JvmStatic
    fun parseGoodsListAction(url: String?): Navigation.Action? {
        if (!isNativeUrl(url)) return null
        val bundle = parseGoodsListBundle(url) ?: return null
        AppLogger.info("GoodsListRouter: $url -> $bundle")
        return Navigation.Action(GOODS_LIST_FRAGMENT, bundle)
    }

    /**
     * The page arguments of a goods-list link: ids as numbers (unreadable ones left out), the other
     * known keys as text. Null when [url] is not a goods-list link.
     */
    @JvmStatic
    fun parseGoodsListBundle(url: String?): Bundle? {
        if (!isGoodsListUrl(url)) return null
        val uri = parse(url) ?: return null
        val bundle = Bundle()
        for ((key, names) in LONG_KEYS) {
            val value = names.asSequence().mapNotNull { uri.getQueryParameter(it) }
                .firstOrNull { !TextUtils.isEmpty(it) } ?: continue
            value.trim().toLongOrNull()?.let { bundle.putLong(key, it) }
        }
        for (key in STRING_KEYS) {
            uri.getQueryParameter(key)?.let { bundle.putString(key, it) }
        }
        return bundle
    }

    private fun parse(url: String?): Uri? {
        if (url.isNullOrBlank()) return null
        return try {
            Uri.parse(url.trim())
        } catch (e: Exception) {
            null
        }
    }
}
