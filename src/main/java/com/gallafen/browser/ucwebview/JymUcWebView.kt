/*
 * A UC-based WebView that configures itself on construction. Downloads are handed to an external
 * app as an ACTION_VIEW intent. Scrollbars and sound effects are turned off, and the settings fix
 * zoom, caching, storage, user agent and multi-window support. Scroll changes from the engine are
 * relayed to one optional ScrollListener.
 */
package com.gallafen.browser.ucwebview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import com.gallafen.browser.utils.UserAgentUtils
import com.r2.diablo.base.webview.DiabloUCWebView
import com.uc.webview.export.DownloadListener
import com.uc.webview.export.WebSettings
import logging.AppLogger

class JymUcWebView : DiabloUCWebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever secondary constructor's super call, so all three construction paths get
     * the same setup.
     */
    init {
        initWebView(context)
    }

    private fun initWebView(context: Context) {
        // 不处理下载
        supportDownload = false
        // 设置下载链接回调
        setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            AppLogger.info("JymUcWebView Download start, url: $url contentDisposition: $contentDisposition mimetype: $mimetype contentLength: $contentLength")
            // 外部浏览器下载
            val uri = Uri.parse(url)
            // The download URL opens in an external browser; if no app handles the intent, the
            // error is only logged and the download is dropped.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppLogger.error(e)
            }
        })
        verticalScrollBarEnabled = false
        setupWebViewAttributes()
        isSoundEffectsEnabled = false
    }

    private fun setupWebViewAttributes() {
        val webSetting = settings
        webSetting.loadWithOverviewMode = true // 设置WebView是否使用预览模式加载界面
        webSetting.useWideViewPort = false
        webSetting.setBuiltInZoomControls(false) // 隐藏webview缩放按钮
        webSetting.supportZoom = false // 是否支持图片缩放
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH) // 提高webView页面渲染的优先级
        webSetting.setAppCacheEnabled(true)
        webSetting.mixedContentMode = 2 // 兼容模式下允许https和http混合
        // -1 equals WebSettings LOAD_DEFAULT, so cached resources are used according to their HTTP
        // cache headers.
        webSetting.cacheMode = -1 // 设置缓存模式
        webSetting.setUserAgentString(UserAgentUtils.buildUserAgent())
        webSetting.setDomStorageEnabled(true) // 打开本地缓存提供JS调用
        webSetting.databaseEnabled = true
        webSetting.loadsImagesAutomatically = true
        webSetting.minimumFontSize = 0 // 设置最小字
        // Lets the page open new windows, which then reach onCreateWindow in JymUcWebChromeClient.
        webSetting.setSupportMultipleWindows(true)
        isScrollbarFadingEnabled = true
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
    }

    override fun coreOnScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.coreOnScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // Only the vertical offset is passed on, once for each scroll change the engine reports.
        mScrollListener?.onScrolled(scrollY)
    }

    /**
     * Turns on the base view's own hooks for error handling and web settings.
     */
    override fun initOverrideSetting() {
        setOpenOverrideErrorHandle(true) //错误处理监听
        setOpenOverrideWebSetting(true)
        setOpenOverrideErrorHandle(true)
    }

    /**
     * Holds at most one listener; setting null drops scroll events.
     */
    private var mScrollListener: ScrollListener? = null
    fun setScrollListener(listener: ScrollListener?) {
        mScrollListener = listener
    }

    interface ScrollListener {
        fun onScrolled(scrollY: Int)
    }
}
