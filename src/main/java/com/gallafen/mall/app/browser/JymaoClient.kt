/*
 * Exposes native features to web pages as a JavaScript bridge object. Each annotated method packs
 * the page's arguments into a fastjson JSONObject under the keys a native handler expects, then
 * passes it to execute or syncExecute. Both helpers look up a handler by action name on the
 * DiablobaseWebView instance in the "h5" scope and hand it the container given to the constructor.
 * execute runs handleAsync and discards the callback, while syncExecute returns the handler's
 * string reply, which methods such as isPullToRefresh or getStatusBarHeight turn into booleans or
 * ints. The openWindow overloads all funnel into parseOpenWindow, which builds an spm value and a
 * Bundle, then either jumps to a native page or sends a built URL back through the "openWindow"
 * action.
 */
package com.gallafen.mall.app.browser

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.alibaba.analytics.utils.m_2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.ext.BridgeHandlerFinder
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.common.stat.StatTracker
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.utils.SpmUtils
import com.gallafen.picture.api.CoverImageInfo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ExceptionUtil
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import threading.MainThreadPoster
import logging.AppLogger
import router.PageRouter
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@Keep
class JymaoClient(private val container: IWVBridgeSource) {

    private fun bundleToString(url: String, bundle: Bundle?): String {
        val urlBuilder = StringBuilder(url)
        if (!url.contains("?")) {
            urlBuilder.append("?")
        }
        if (bundle != null) {
            for (key in bundle!!.keySet()) {
                // Entries with an empty key, a null value or a value whose toString() is empty are
                // skipped, so a null spm in the bundle adds nothing to the URL.
                if (!TextUtils.isEmpty(key)) {
                    val value = bundle!!.get(key)
                    if (value != null) {
                        val stringValue = value!!.toString()
                        if (!TextUtils.isEmpty(stringValue)) {
                            try {
                                // URLEncoder turns spaces into '+' and percent-escapes non-ASCII
                                // text such as the default title; if encoding threw, only that one
                                // pair would be dropped and the loop would go on.
                                urlBuilder.append("&" + key + "=" + URLEncoder.encode(stringValue, "utf-8"))
                            } catch (e: UnsupportedEncodingException) {
                                // do not process, just ignore
                            }

                        }
                    }
                }
            }
        }
        return urlBuilder.toString()
    }

    /**
     * Fire-and-forget dispatch: the handler for action is looked up on the shared
     * DiablobaseWebView instance in the "h5" scope and run with handleAsync. The default callback
     * does nothing, so no result reaches the page through this path. When no handler is
     * registered, the call is dropped after logging.
     */
    private fun execute(action: String, args: JSONObject? = null,
                        callback: IWVBridgeHandler.Callback = IWVBridgeHandler.Callback { _, _, _ -> }) {
        AppLogger.log("JymaoClient: action = " + action + ",  args = " + args)
        val webView = DiablobaseWebView.getInstance()
        val handler = BridgeHandlerFinder.getHandler(webView, action, "h5")
        if (handler != null) {
            handler.handleAsync(container, action, args, callback)
        }
    }

    /**
     * Blocking counterpart of execute: returns whatever handleSync produces, or null when no
     * handler exists for action. Callers that return values to JavaScript rely on this null to
     * fall back to false or to a null result.
     */
    private fun syncExecute(action: String, args: JSONObject? = null): String? {
        AppLogger.log("JymaoClient: action = " + action + ",  args = " + args)
        val webView = DiablobaseWebView.getInstance()
        val handler = BridgeHandlerFinder.getHandler(webView, action, "h5")
        return if (handler != null) {
            handler.handleSync(container, action, args)
        } else null
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun closeWindow() {
        AppLogger.log("JymaoClient: closeWindow; ")
        syncExecute("closeWindow")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun clearTranslate() {
        AppLogger.log("JymaoClient: clearTranslate; ")
        syncExecute("clearTranslate")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun goBack() {
        AppLogger.log("JymaoClient: goBack; ")
        syncExecute("goBack")
    }

    /**
     * Only title and a flag reach the "moreItem" handler. The flag is true when moreItemObject is
     * any non-empty string; for example, setNativTitle passes "show" and so gets true. showBack
     * and showIcon are not put into args.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showActionBar(title: String?, showBack: String? = null, showIcon: String? = null, moreItemObject: String? = null) {
        val args = JSONObject()
        args["moreItemObject"] = if (moreItemObject.isNullOrEmpty()) false else true
        args["title"] = title
        syncExecute("moreItem", args)
    }

    /**
     * Forwards the page's launch parameters to the async "startRNByNative" handler; bizId travels
     * under the key targetBizId.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRNByNative(bizId: String, windowFeature: Int, scene: String, gameId: Long, function: String) {
        val args = JSONObject()
        args["targetBizId"] = bizId
        args["windowFeature"] = windowFeature
        args["gameId"] = gameId
        args["scene"] = scene
        args["function"] = function
        execute("startRNByNative", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRNRPByNative(bizId: String, windowFeature: Int, scene: String, gameId: Long, function: String) {
        // Same payload as startRNByNative, sent to "startRNRPByNative" after logging every
        // argument.
        AppLogger.log("JymaoClient startRNRPByNative() called with: bizId = $bizId, windowFeature = $windowFeature, gameId = $gameId, scene = $scene, function = $function")
        val args = JSONObject()
        args["targetBizId"] = bizId
        args["windowFeature"] = windowFeature
        args["gameId"] = gameId
        args["scene"] = scene
        args["function"] = function
        execute("startRNRPByNative", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startRPByNative(bizId: String, windowFeature: Int, scene: String, function: String) {
        // Like startRNByNative but with no gameId in the payload.
        val args = JSONObject()
        args["targetBizId"] = bizId
        args["windowFeature"] = windowFeature
        args["scene"] = scene
        args["function"] = function
        execute("startRPByNative", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun interceptBack(intercept: Boolean, methodName: String?) {
        // Runs synchronously, so whatever the handler does with the intercept flag and
        // callbackName finishes before the page's call returns.
        val args = JSONObject()
        args["intercept"] = intercept
        args["callbackName"] = methodName
        syncExecute("interceptBack", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setWhetherCanCallback(color: Boolean, methodName: String?) {
        // The boolean parameter named color is sent as listenOnBackPress, together with the
        // callback name.
        val args = JSONObject()
        args["listenOnBackPress"] = color
        args["callbackName"] = methodName
        syncExecute("setWhetherCanCallback", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun payByAlipay(jsonString: String?) {
        // jsonString is parsed with no JSONException catch here, unlike share or bizLog, so
        // malformed JSON ends the call with that exception before any handler runs.
        execute("payByAlipay", JSON.parseObject(jsonString))
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun payByWX(jsonString: String?) {
        // Same handling as payByAlipay, sent to "payByWX".
        execute("payByWX", JSON.parseObject(jsonString))
    }

    /**
     * JavaScript resolves bridge methods by name and argument count, and Kotlin default values
     * create no extra JVM overloads, so each arity of openWindow is declared on its own. All three
     * end in parseOpenWindow, with the missing arguments passed as null.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String, pageType: String, url: String) {
        openWindow(openType, pageType, url, null, null)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String?, pageType: String?, url: String?, title: String? = null) {
        openWindow(openType, pageType, url, title, null)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWindow(openType: String?, pageType: String?, url: String?, title: String? = null, expandJson: String? = null) {
        parseOpenWindow(openType, pageType, url, title, expandJson)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startupIM(orderNo: Long?, userId: Long?) {
        // startupIM comes in four arities. Each sends a sync "startupIM" call with only the
        // arguments it receives, so keys such as url are simply absent from the shorter forms.
        val args = JSONObject()
        args["orderNo"] = orderNo
        args["userId"] = userId
        syncExecute("startupIM", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startupIM(orderNo: String?, userId: String?, url: String?, moreItemObject: String?, dialogType: Int) {
        // This arity takes the ids as strings and adds dialogType; the other three pass Long ids,
        // so the handler may see either type under orderNo and userId.
        val args = JSONObject()
        args["orderNo"] = orderNo
        args["userId"] = userId
        args["url"] = url
        args["moreItemObject"] = moreItemObject
        args["dialogType"] = dialogType
        syncExecute("startupIM", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startupIM(orderNo: Long?, userId: Long?, url: String?) {
        val args = JSONObject()
        args["orderNo"] = orderNo
        args["userId"] = userId
        args["url"] = url
        syncExecute("startupIM", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startupIM(orderNo: Long?, userId: Long?, url: String?, moreItemObject: String?) {
        val args = JSONObject()
        args["orderNo"] = orderNo
        args["userId"] = userId
        args["url"] = url
        args["moreItemObject"] = moreItemObject
        syncExecute("startupIM", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showIMHistory(orderNo: String?, userId: String?, dialogType: Int) {
        // orderNo is sent under the key dialogId.
        val args = JSONObject()
        args["dialogId"] = orderNo
        args["userId"] = userId
        args["dialogType"] = dialogType
        syncExecute("showIMHistory", args)
    }
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showIMHistory(dialogId: Long, userId: Long) {
        // The Long ids are turned into strings here, so the "showIMHistory" handler receives
        // string ids from both arities.
        val args = JSONObject()
        args["dialogId"] = dialogId.toString()
        args["userId"] = userId.toString()
        syncExecute("showIMHistory", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun closeDialog() {
        // Same as closeWindow: sends the sync "closeWindow" action.
        closeWindow()
    }

    /**
     * The JavaScript call returns without a result; all the work, including error handling,
     * happens inside the block posted through MainThreadPoster. Steps: pick an spm, fill a Bundle
     * with title and spm, then branch on the page type code.
     */
    private fun parseOpenWindow(openType: String?, pageType: String?, url: String?, title: String? = null, expandJson: String? = null) {
        MainThreadPoster.post {
            AppLogger.log("JymaoClient: openWindow; openType =" + openType + ", pageType =" + pageType
                    + ", url=" + url + ", title=" + title + ", expandJson= " + expandJson)
            val bundle = Bundle()
            // spm is resolved in priority order: first the one SpmUtils.getSpm finds on url, then
            // the "spm" field of expandJson, then the container's page spm when the container is a
            // PageStatProvider. If every step gives null, spm stays null.
            var spm: String? = SpmUtils.getSpm(url)
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSON.parseObject(expandJson)
                if (spm.isNullOrEmpty() && jsonObject != null) {
                    spm = jsonObject!!.getString("spm") //如果 url 上没有 spm，则取 expand 上的 spm
                }
            } catch (e: JSONException) {
                // A malformed expandJson is only logged and leaves jsonObject null, so every later
                // branch that reads expand fields skips them.
                AppLogger.error(e)
            }

            if (spm.isNullOrEmpty()) {
                spm = (container as? PageStatProvider)?.let {
                    com.gallafen.common.ext.SpmUtils.getPageSpm(it)
                }
            }
            // A null title falls back to the default shop name; an empty string is kept as is.
            bundle.putString("title", if (title == null) "示例商城" else title)
            bundle.putString("spm", spm)
            try {
                // The type code from m_2.a(pageType) selects the branch below. Any exception
                // thrown in this try block lands in the catch that logs it and reports the inputs.
                val type = m_2.a(pageType)
                // Search page: pId and pName start from m_2.a(url) and title. They are replaced
                // from expandJson only when it has both keys, so {"pId":7,"pName":"x"} overrides
                // both while {"pId":7} alone changes neither. searchType and entranceKey are
                // copied whenever expandJson parsed.
                if (PageActionType.ACTION_SEARCH_ACTIVITY_PAGE.typeCode == type) {
                    bundle.putInt("pId", m_2.a(url))
                    bundle.putString("pName", title)
                    if (jsonObject != null) {
                        bundle.putInt("searchType", jsonObject!!.getIntValue("searchType"))
                        if (jsonObject!!.containsKey("pId") && jsonObject!!.containsKey("pName")) {
                            bundle.putInt("pId", jsonObject!!.getIntValue("pId"))
                            bundle.putString("pName", jsonObject!!.getString("pName"))
                        }
                        bundle.putString("entranceKey", jsonObject!!.getString("entranceKey"))
                    }
                    val json = JSONObject()
                    // The search page URI is built from the whole bundle, title and spm included,
                    // and opened through the sync "openWindow" action.
                    json["url"] = PageRouter.searchPage.toUri(bundle)
                    syncExecute("openWindow", json)
                } else if (PageActionType.ACTION_HOME.typeCode == type) { //主页
                    var tabId = 0
                    if (url != null) {
                        try {
                            tabId = Integer.parseInt(url)
                        } catch (e: Exception) {
                            AppLogger.error(e)
                        }
                    }
                    val pageType1 = PageRouter.getIndexPage()
                    bundle.putInt("external_tab_id", tabId)
                    pageType1.jumpTo(bundle)
                } else if (PageActionType.ACTION_lOGIN.typeCode == type) {
                    val json = JSONObject()
                    json["url"] = url
                    var isAccountLogin = false
                    if (url != null && url!!.endsWith("/account")) {
                        isAccountLogin = true
                    }
                    if (isAccountLogin) {
                        // 账号登录
                        json["operateType"] = -1
                    } else if (jsonObject != null) {
                        json["operateType"] = jsonObject!!.getIntValue("type")
                    } else {
                        json["operateType"] = -1
                    }
                    json["targetUrl"] = url
                    execute("login", json)
                } else if (PageActionType.ACTION_RELEASE_GAME_SELECT_PAGE.typeCode == type) {
                    //游戏选择
                    val json = JSONObject()
                    // Game selection opens the seller page URI, built from the same bundle, via
                    // the sync "openWindow" action.
                    json["url"] = PageRouter.getSellerPage().toUri(bundle)
                    syncExecute("openWindow", json)
                } else if (PageActionType.ACTION_NOREFRESH.typeCode == type
                        || PageActionType.ACTION_NO_TITLE_WEB_PAGE.typeCode == type
                        || PageActionType.ACTION_NO_TITLE_WEB_TRANSLATE_PAGE.typeCode == type
                        || PageActionType.ACTION_AUTO_SHOW_TITLE_WEB_PAGE.typeCode == type
                        || PageActionType.ACTION_NO_TITLE_NOREFRESH_WEB_PAGE.typeCode == type) {
                    // Five web page variants share one web page route and differ only in flags.
                    // NOREFRESH sets refresh=false, the two NO_TITLE types set hasTitle=false,
                    // NO_TITLE_NOREFRESH sets both, and AUTO_SHOW_TITLE sets
                    // mIsAutoShowTitle=true. The target url goes into the bundle under "url".
                    bundle.putString("url", url)
                    if (PageActionType.ACTION_NOREFRESH.typeCode == type) {
                        bundle.putBoolean("refresh", false) //去掉刷新按钮
                    }
                    if (PageActionType.ACTION_NO_TITLE_WEB_PAGE.typeCode == type
                            || PageActionType.ACTION_NO_TITLE_WEB_TRANSLATE_PAGE.typeCode == type) {
                        bundle.putBoolean("hasTitle", false)
                    }
                    if (PageActionType.ACTION_NO_TITLE_NOREFRESH_WEB_PAGE.typeCode == type) {
                        bundle.putBoolean("refresh", false)
                        bundle.putBoolean("hasTitle", false)
                    }

                    if (PageActionType.ACTION_AUTO_SHOW_TITLE_WEB_PAGE.typeCode == type) {
                        bundle.putBoolean("mIsAutoShowTitle", true)
                    }
                    val json = JSONObject()
                    bundle.toString()
                    // toUri serialises the bundle, so the flags, title and spm become part of the
                    // URI that the "openWindow" handler receives.
                    json["url"] = PageRouter.getWebPage().toUri(bundle)
                    syncExecute("openWindow", json)
                } else {
                    if (!url.isNullOrEmpty()) {
                        val json = JSONObject()
                        json["url"] = bundleToString(url, bundle)
                        syncExecute("openWindow", json)
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged and reported as an "open_window_parse" event carrying the
                // raw inputs and the exception message; nothing is sent back to the page.
                AppLogger.error(e)
                StatTracker.event("open_window_parse").put("pageType", pageType)
                        .put("openType", openType)
                        .put("url", url)
                        .put("message", ExceptionUtil.getMessage(e))
                        .put("expandJson", expandJson)
                        .commit()
            }
        }

    }


    /**
     * 调用原生的分享
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun share(jsonContent: String?) {
        // A malformed jsonContent is logged and the share is skipped.
        try {
            execute("share", JSON.parseObject(jsonContent))
        } catch (e: JSONException) {
            AppLogger.error(e)
        }

    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun pageLoadComplete(params: String?) {
        AppLogger.log("JymaoClient: pageLoadComplete; params = $params")
        try {
            // Malformed params are logged, and no "pageLoadComplete" call is made.
            syncExecute("pageLoadComplete", JSON.parseObject(params))
        } catch (e: JSONException) {
            AppLogger.error(e)
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun aliPayAuth() {
        AppLogger.log("JymaoClient: aliPayAuth; ")
        // Dispatches asynchronously under the action name "bindAlipay", which differs from this
        // method's name.
        execute("bindAlipay")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun bindByWx() {
        AppLogger.log("JymaoClient: bindByWx; ")
        syncExecute("bindByWx")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun bindTaobao(token: String?, callback: String?) {
        AppLogger.log("JymaoClient: bindTaobao; ")
        // The token and the callback name are forwarded unchanged to the async "bindTaobao"
        // handler; this method returns nothing to the page.
        val args = JSONObject()
        args["token"] = token
        args["callback"] = callback
        execute("bindTaobao", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getRunTimeValue(key: String?): String? {
        AppLogger.log("JymaoClient: getClientData")
        // Looks up one field of the client info JSON. An empty or null key returns null at once;
        // otherwise the full getClientData() reply is parsed and the string at key is returned, so
        // key "ver" on {"ver":"1.2"} gives "1.2". A missing key, a null reply or unparseable JSON
        // all yield null, the last because the JSONException is swallowed.
        if (key.isNullOrEmpty()) {
            return null
        }
        var value: String? = null
        try {
            val allValues = JSON.parseObject(getClientData())
            value = allValues?.getString(key)
        } catch (e: JSONException) {
        }

        return value
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getClientData(key: String?): String? {
        AppLogger.log("JymaoClient: getClientData")
        // Same lookup as getRunTimeValue, under the name JavaScript calls with one argument; the
        // no-argument getClientData below returns the whole JSON.
        if (key.isNullOrEmpty()) {
            return null
        }
        var value: String? = null
        try {
            val allValues = JSON.parseObject(getClientData())
            value = allValues?.getString(key)
        } catch (e: JSONException) {
        }

        return value
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getClientData(): String? {
        AppLogger.log("JymaoClient: getClientData")
        // Returns the raw reply of the sync "getClientInfo" handler, or null if none is
        // registered; getRunTimeValue, getClientData(key) and getJymMeta all build on it.
        return syncExecute("getClientInfo")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun isPullToRefresh(): Boolean {
        // The reply counts as true only when it equals "true" ignoring case, so "TRUE" gives true
        // while "1", an empty string or a missing handler give false.
        val result: String? = syncExecute("isPullToRefresh")
        if (result != null) {
            return result!!.toBoolean()
        }
        return false
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getJymMeta(): String? {
        AppLogger.log("JymaoClient: getClientData")
        // Returns the same JSON string as getClientData().
        return getClientData()
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getPics(pics: String?, pos: Int, isShowDeleteIcon: Boolean) {
        // Each arity of getPics delegates to getPicJSON, using pos 0 and no delete icon when those
        // arguments are left out.
        getPicJSON(pics, pos, isShowDeleteIcon)
    }

    /**
     * pics is a JSON array of PicItem objects. Only each item's url is kept, wrapped in a
     * CoverImageInfo, and the list is re-serialised to a JSON string under "urls" for the async
     * "previewPhotos" handler. An empty array sends nothing.
     */
    private fun getPicJSON(pics: String?, pos: Int = 0, showDelete: Boolean = false) {
        val picItemList = JsonUtil.parseArray(pics, PicItem::class.java)
        if (!picItemList.isEmpty()) {
            val coverImageInfoList = ArrayList<CoverImageInfo>()
            for (picItem in picItemList) {
                val coverImageInfo = CoverImageInfo()
                coverImageInfo.url = picItem.url
                coverImageInfoList.add(coverImageInfo)
            }
            if (!coverImageInfoList.isEmpty()) {
                val json = JSONObject()
                json["position"] = pos
                json["showDelete"] = showDelete
                json["urls"] = JSON.toJSONString(coverImageInfoList)
                execute("previewPhotos", json)
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun previewPicsWithThumbnailsPro(arrImages: String?, tabIndex: Int, pos: Int) {
        // Passes arrImages through unparsed, along with tabIndex and pos, to the async
        // "previewImages" handler.
        var json = JSONObject()
        json["arrImages"] = arrImages
        json["tabIndex"] = tabIndex
        json["pos"] = pos
        execute("previewImages", json)
    }

    /**
     * 缩略图预览
     * @param pics  图片jsonObject Array
     * @param pos   默认位置
     * @param desc  底部描述
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun previewPicsWithThumbnails(pics: String?, pos: Int, desc: String?) {
        // Unlike getPics and previewPhotos, pics is forwarded raw as "urls" without being parsed
        // or wrapped, and showDelete is not set.
        val json = JSONObject()
        json["position"] = pos
        json["desc"] = desc
        json["urls"] = pics
        execute("previewPhotos", json)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getPics(pics: String?, pos: Int) {
        getPicJSON(pics, pos)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getPics(pics: String?) {
        getPicJSON(pics)
    }

    /**
     * 图片url列表，需要json array格式:
     * ["url_1".."url_2",..."url_3"]
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun previewPhotos(pics: String?, pos: Int, isShowDeleteIcon: Boolean, desc: String?) {
        // Here pics is a plain array of URL strings. Each is wrapped in a CoverImageInfo, so the
        // handler gets the same "urls" shape getPicJSON produces, plus desc and showDelete. An
        // empty array sends nothing.
        val picUrlList = JsonUtil.parseArray(pics, String::class.java)
        if (!picUrlList.isEmpty()) {
            val coverImageInfoList = ArrayList<CoverImageInfo>()
            for (picUrl in picUrlList) {
                val coverImageInfo = CoverImageInfo()
                coverImageInfo.url = picUrl
                coverImageInfoList.add(coverImageInfo)
            }
            if (!coverImageInfoList.isEmpty()) {
                val json = JSONObject()
                json["position"] = pos
                json["desc"] = desc
                json["showDelete"] = isShowDeleteIcon
                json["urls"] = JSON.toJSONString(coverImageInfoList)
                execute("previewPhotos", json)
            }
        }
    }

    /**
     * 隐藏原生标题栏
     * @param hideStatus 是否隐藏状态栏
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun hideActionBar(hideStatus: Boolean) {
        // Makes two sync calls in this order: first the action bar is hidden, then "hideStatus"
        // receives the status bar flag.
        syncExecute("hideActionBar")
        val args = JSONObject()
        args["hideStatus"] = hideStatus
        syncExecute("hideStatus", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setSharedInfo(jsonContent: String?) {
        try {
            // Malformed jsonContent is logged and nothing is sent.
            syncExecute("setSharedInfo", JSON.parseObject(jsonContent))
        } catch (e: JSONException) {
            AppLogger.error(e)
        }

    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setSharedInfo(url: String?, jsonContent: String?) {
        try {
            // The url argument is not forwarded; only jsonContent is parsed and sent, as in the
            // one-argument form.
            syncExecute("setSharedInfo", JSON.parseObject(jsonContent))
        } catch (e: JSONException) {
            AppLogger.error(e)
        }

    }

    /**
     * 返回状态栏高度
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setActivityTranslate(whiteIcon: Boolean = false): Int {
        // The translate call completes before the height is queried; the returned Int comes from
        // getStatusBarHeight.
        val args = JSONObject()
        args["isWhiteIcon"] = whiteIcon
        syncExecute("setActivityTranslate", args)
        return getStatusBarHeight()
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getStatusBarHeight(): Int {
        AppLogger.log("JymaoClient: getStatusBarHeight; ")
        // The string reply of "getStatusBarHeight" is handed to m_2.a, whose result is returned to
        // the page; a missing handler passes null.
        val ret = syncExecute("getStatusBarHeight")
        return m_2.a(ret)
    }

    @Deprecated("使用setActivityTranslate 和 hideActionBar组合使用")
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setActivityTranslateAndHideActionBar(whiteIcon: Boolean = false): Int {
        // Makes the setActivityTranslate sync call, then "hideActionBar", then returns the status
        // bar height; unlike hideActionBar(Boolean), no "hideStatus" call is made.
        val args = JSONObject()
        args["isWhiteIcon"] = whiteIcon
        syncExecute("setActivityTranslate", args)
        syncExecute("hideActionBar")
        return getStatusBarHeight()
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setStatusBarStyle(color: String?, isDark: Boolean) {
        // Only isDark is put into args; color is not sent.
        val args = JSONObject()
        args["isDark"] = isDark
        syncExecute("setStatusBarStyle", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun buyerNotifySellerOnline(dialogId: String?) {
        val args = JSONObject()
        args["dialogId"] = dialogId
        syncExecute("buyerNotifySellerOnline", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun bizLog(params: String? = null) {
        AppLogger.log("JymaoClient: bizLog; params =$params")
        // Malformed params are logged and no "bizLog" call is dispatched.
        try {
            execute("bizLog", JSON.parseObject(params))
        } catch (e: JSONException) {
            AppLogger.error(e)
        }

    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun subscribeOneTimeWXMsg(jsonString: String?) {
        AppLogger.log("JymaoClient: subscribeOneTimeWXMsg; ")
        // A null jsonString sends nothing; a malformed one is logged.
        if (jsonString != null) {
            try {
                syncExecute("subscribeOneTimeWXMsg", JSON.parseObject(jsonString))
            } catch (e: JSONException) {
                AppLogger.error(e)
            }

        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showActionBarMore(isShow: Boolean, function: String?, jsonString: String?) {
        //支持 更多功能
        syncExecute("showActionBar")
        // Shows the action bar first, then sets the more-item flag from isShow; function and
        // jsonString are not forwarded.
        val args = JSONObject()
        args["moreItemObject"] = isShow
        syncExecute("moreItem", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun commitVerifyTask(methodName: String?) {
        // methodName is parsed as a JSON object and used as the whole payload, with no
        // JSONException catch here.
        var args: JSONObject? = JSON.parseObject(methodName)
        execute("commitVerifyTask", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    @Deprecated("因示例商城基础使用finishActivity方法，新方法统一使用closewindow", ReplaceWith("closeWindow()", imports = []))
    fun finishActivity() {
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setNativTitle(title: String?) {
        // Passes "show" as moreItemObject, so the "moreItem" handler always receives
        // moreItemObject=true along with the title.
        showActionBar(title, null, null, "show")
    }

    /**
     * 请求权限，permission 当前仅支持 location
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun requestPermission(function: String?, jsonString: String?, permission: String?): Boolean {
        // Only "location" is mapped, to ACCESS_FINE_LOCATION; any other value sends nothing. The
        // outcome is not returned: the method gives false in every case, while the request goes to
        // the async handler with function and jsonString.
        if ("location" == permission) {
            val args = JSONObject()
            args["permission"] = Manifest.permission.ACCESS_FINE_LOCATION
            args["function"] = function
            args["jsonString"] = jsonString
            execute("requestPermission", args)
        }
        return false
    }

    /**
     * 调用原生的 是否具有权限 permission: 权限key 当前只支持 location
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun hasPermission(permission: String?): Boolean {
        // Only "location" is checked. The sync reply counts as granted only when it equals "true"
        // ignoring case, and any other permission name returns false without a call.
        if ("location" == permission) {
            val args = JSONObject()
            args["permission"] = Manifest.permission.ACCESS_FINE_LOCATION
            val result = syncExecute("hasPermission", args)
            return if (result != null) {
                result!!.toBoolean()
            } else false
        }
        return false
    }

    /**
     * 打开游戏
     *
     * @param gamePackage 游戏包名
     * @param gameName    游戏名称
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startGame(gamePackage: String?, gameName: String?) {
        // gamePackage is sent under packageName to the sync "startGame" handler.
        val args = JSONObject()
        args["packageName"] = gamePackage
        args["gameName"] = gameName
        syncExecute("startGame", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openUrl(url: String?) {
        // Loads url in the current container when the container is an IBrowserContainer;
        // otherwise, or when url is empty, nothing happens. The load runs inside the block posted
        // through MainThreadPoster.
        if (!url.isNullOrEmpty() && container is IBrowserContainer) {
            MainThreadPoster.post { (container as IBrowserContainer).loadUrl(url) }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun openWeb(url: String?) {
        // Unlike openUrl, this hands url to Navigation.jumpTo and does not depend on the container
        // type.
        if (!url.isNullOrEmpty()) {
            MainThreadPoster.post {
                Navigation.jumpTo(url, null)
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun checkGameInstallInfo(gameName: String?): Boolean {
        // gameName is used as the package name for the sync "isAppInstallSync" check. An empty
        // name returns false without asking, and only a reply equal to "true" ignoring case gives
        // true.
        if (gameName.isNullOrEmpty()) {
            return false
        }
        val args = JSONObject()
        args["packageName"] = gameName
        val result = syncExecute("isAppInstallSync", args)
        return if (result != null) {
            result!!.toBoolean()
        } else false
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun isAppInstalled(gameName: String?): Boolean {
        // Alias of checkGameInstallInfo.
        return checkGameInstallInfo(gameName)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun isWXInstall(): Boolean {
        // Checks a fixed package name through checkGameInstallInfo.
        return checkGameInstallInfo("com.tencent.mm")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getTradeExpand(): String? {
        AppLogger.log("JymaoClient: getTradeExpand; ")
        // Returns the sync handler's raw string, or null if no handler is registered.
        val result = syncExecute("getTradeExpand")
        return result
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun getVersionCode(): Int {
        // The "version_code" reply is handed to m_2.a, whose result is returned; a missing handler
        // passes null.
        val result = syncExecute("version_code")
        return m_2.a(result)
    }

    /**
     * 调用原生的选图接口
     *
     * @param maxCount 最大的张数
     * @param maxSize  压缩大小
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun selectPhotos(maxCount: Int, maxSize: Int) {
        AppLogger.log("JymaoClient: selectPhotos, maxCount=$maxCount, maxSize=$maxSize")
        // maxCount and maxSize go unchanged to the async "selectPhotos" handler.
        val args = JSONObject()
        args["maxCount"] = maxCount
        args["maxSize"] = maxSize
        execute("selectPhotos", args)
    }

    /**
     * 是否可以下拉刷新
     *
     * @param isEnable 是true 否 false
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun setPullToRefresh(isEnable: Boolean) {
        AppLogger.log("JymaoClient: setPullToRefresh:  isEnable =$isEnable")
        // Sent synchronously; isPullToRefresh reads the state back through a separate
        // "isPullToRefresh" handler.
        val args = JSONObject()
        args["isPullToRefresh"] = isEnable
        syncExecute("setPullToRefresh", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun preloadImages(urls: String?) {
        // The whole urls string is sent unparsed under the singular key "url".
        val args = JSONObject()
        args["url"] = urls
        syncExecute("preloadImages", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun startZhimaAuth(params: String?, callback: String?) {
        AppLogger.log("JymaoClient: startZhimaAuth; ")
        // params is forwarded as authInfo, together with the callback name, to the async
        // "startZhimaAuth" handler.
        val args = JSONObject()
        args["authInfo"] = params
        args["callback"] = callback
        execute("startZhimaAuth", args)
    }

    /**
     * 调用原生的toast
     *
     * @param msg     toast文本
     * @param isShort 短or长
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun toast(msg: String?, isShort: Boolean) {
        val args = JSONObject()
        args["message"] = msg
        syncExecute("toast", args)
    }

    /**
     * 调用原生的toast
     *
     * @param msg 等于toast(msg, true)
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun toast(msg: String?) {
        val args = JSONObject()
        args["message"] = msg
        syncExecute("toast", args)
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showYanHaoBuyerTipsLayer() {
        syncExecute("showYanHaoBuyerTipsLayer")
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    fun showYanHaoSellerTipsLayer() {
        syncExecute("showYanHaoSellerTipsLayer")
    }

}
