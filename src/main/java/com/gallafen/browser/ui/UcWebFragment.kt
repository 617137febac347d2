/*
 * Hosts a web page inside a fragment. onCreate reads the launch bundle into flags and builds the
 * target url. onInitView wires the web view, its clients and bridges, and the title, refresh,
 * loading and error views. refreshUrl then loads the page once the "InitWindVane" task has
 * finished, either at once or on the first onResume. Web view client callbacks (start, visible,
 * finished, failed) send timing stats, measured from fragment creation on the first load and from
 * the last page start after that. Script-facing container methods change the bar, status bar, back
 * handling and results, several of them posting to the main thread. onDestroy cancels the
 * blank-page timer and tears the web view down, after which calls made through mWebView are
 * skipped.
 */
package com.gallafen.browser.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.ValueCallback
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.alibaba.ut.comm.JsBridge
import com.aligame.superlaunch.task.LifecycleTaskRunner
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.widget.HomePageRefreshLayout
import com.gallafen.browser.BrowserService
import com.gallafen.browser.api.IBrowserService
import com.gallafen.browser.ucwebview.JymUcWebChromeClient
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ucwebview.JymUcWebViewClient
import com.gallafen.browser.ucwebview.WebNestedScrollView
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.container.IBrowserContainer
import com.gallafen.container.ICommonActionBar
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentListUtil
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.arch.library.base.util.BundleArgUtil
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.ut.mini.UTAnalytics
import app.keyboard.KeyboardChangeObserver
import logging.AppLogger
import environment.AppContext
import threading.MainThreadPoster
import s9.LayoutRes
import s9.ViewIdRes
import web.callback.WebViewCallback
import com.gallafen.browser.ui.SharedInfoAction as SharedInfoListener
import env.EnvironmentFlags
import router.BasePageRouter
import java.net.URL

/**
 * uc内核
 */
@RegisterNotifications("action_game_index_option_changed_web")
class UcWebFragment : BaseBizRootViewFragment(), IBrowserContainer,WebViewCallback {
    /**
     * The web view found in onInitView. It is set to null at the end of onDestroy, so every later
     * use goes through a safe call.
     */
    internal var mWebView: JymUcWebView? = null

    /**
     * Chosen in onCreate: the bundle's "title" for pages whose host suffix matches the web host,
     * otherwise a fixed title. onInitView shows it in the tool bar when it is non-empty.
     */
    private var mTitle: String? = null
    private var mUrl: String? = null
    /**
     * Read from the bundle's "backUrl". After closeAll or closeOne handling, a non-empty value is
     * passed to Navigation.jumpTo.
     */
    private var backUrl: String? = null

    /**
     * When set, back presses restart the fragments in the stack instead of going back in the web
     * history.
     */
    private var closeAll: Boolean = false

    /**
     * When set, back presses pop this fragment. setCloseOne lets the page change it at runtime,
     * and null maps to false.
     */
    private var closeOne = false

    /**
     * Set by pageLoadComplete. getBizLogPageName falls back to "web_page" while this is null or
     * empty.
     */
    private var mPageName: String? = null
    /**
     * Whether pull-to-refresh is allowed. When it is false, the scroll listener never re-enables
     * the refresh layout.
     */
    private var mNeedRefresh = true
    /**
     * True until the first page finishes or fails. While it is true, durations are measured from
     * mCreateTime rather than mLoadStartTime.
     */
    private var mFirstLoad = true

    //初始化时 请求创建时间
    private val mCreateTime = SystemClock.uptimeMillis()
    /**
     * Uptime of the latest page start. Later durations are measured from it.
     */
    private var mLoadStartTime: Long = 0
    /**
     * From the bundle's "loadOnForeground". When true, onInitView skips loading and onResume
     * starts the load instead.
     */
    private var mLoadOnForeground = false
    /**
     * Set by any loadUrl call, even one with an empty url. It keeps onResume from starting a
     * second load.
     */
    private var mLoaded = false
    /**
     * From "enable_nested_scroll". It picks the content layout and decides whether onInitView sets
     * up the title and refresh views or the nested scroll handler.
     */
    private var mIsNestedScrollingEnabled: Boolean = false

    /**
     * Both clients are created lazily on first use, so they capture the fragment's context at that
     * moment. initWebView touches them after attachment.
     */
    private val mWebClient: JymUcWebViewClient by lazy { JymUcWebViewClient(context,this) }
    private val mChromeClient: JymUcWebChromeClient by lazy { JymUcWebChromeClient(context,this) }
    private var commonActionBar:ICommonActionBar?=null
    private var keyboardChangeListener: KeyboardChangeObserver? = null

    /**
     * Script function called on back press when mWhetherCanCallback is true. Calling it does not
     * consume the press.
     */
    private var mCallbackMethodName:String?=null
    private var mWhetherCanCallback:Boolean=false

    /**
     * Set by interceptBack(Boolean?, String?). Back is swallowed only while the web view is still
     * on mInterceptBackUrl, the url recorded when interception was requested.
     */
    private var mInterceptCallbackMethod: String = ""
    private var mInterceptBack: Boolean = false
    private var mInterceptBackUrl: String = ""


    /**
     * Value returned by lightStatusBar. It starts from the bundle's "lightStatusBar" (default
     * true) and setStatusBarStyle can replace it.
     */
    private var isDark = true
    /**
     * Read in onCreate before generateTargetFromBundle, so the url gets a noTopBar parameter. It
     * also disables the status bar and action bar toggles.
     */
    private  var mNoTopBar: Boolean = false
    /**
     * Posted with a 10-second delay by each loadUrl call. onWebViewClientPageStart, onBackground
     * and onDestroy remove it, so it only fires when no page start arrives in time. It then
     * reports a load failure of type receive_white_screen.
     */
    private  val timeOutRun = Runnable {
        AppLogger.info("BrowserFragment load url timeOutRun 白屏警告  ")
        StatTracker.event("web_load_fail")
            .put("url", mUrl)
            .put("code", 110)
            .put("message", "加载页面白屏, 检测load url 10s内未调用PageStart")
            .put("type", "receive_white_screen")
            .send()
    }

    private fun generateTargetFromBundle(bundle: Bundle?): String? {
        var url = BundleArgUtil.getString(bundle, "url")
        if (TextUtils.isEmpty(url)) {
            url = BundleArgUtil.getString(bundle, "target")
        }

        AppLogger.info("BrowserFragment: append params before url = $url")

        if (TextUtils.isEmpty(url)) {
            return null
        }

        // A LinkedHashMap keeps the parameters in insertion order: sub_page, noTopBar, spm.
        val params = LinkedHashMap<String, Any>()
        if (parentFragment != null) {
            params["sub_page"] = true
        }

        if(mNoTopBar){
            params["noTopBar"] = true
        }

        val spm = BundleArgUtil.getString(bundle, "spm")
        if (spm != null) {
            params["spm"] = spm
        }
        // The url is only rewritten when at least one parameter was collected.
        if (params.isNotEmpty()) {
            url = url?.let { ExtUtils.appendParams(it, params, true) }
        }
        AppLogger.info("BrowserFragment: append params after url = $url")

        if (url != null && url.isNotEmpty() && !checkUrl(url)) {
            url = "https://${ (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.getWebHost()}$url"
        }

        return url
    }

    /**
     * The order matters. The web view and its clients are wired first, then either the
     * title/refresh setup or the nested scroll handler, then the loading and error views. Loading
     * starts last, and only when loading is not deferred to onResume.
     */
    override fun onInitView(view: View) {

        mWebView = view.findViewById<JymUcWebView>(ViewIdRes.webView)
        setKeyboardChangeListener()
        initWebView()
        if (!mIsNestedScrollingEnabled) {
            setRefreshLayout()
            // A toolbar is added only when there is no noTopBar flag and hasTitle is not false.
            if(!mNoTopBar && bundleWrapper.getBoolean("hasTitle",true)) {
                val titleLayout =
                    this.view?.findViewById<FrameLayout>(ViewIdRes.titleLayout)
                titleLayout?.visibility = View.VISIBLE
                // A missing adapter or tool bar leaves the title container visible but with its
                // existing children.
                val toolBar = (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.createToolBar(context)
                if (toolBar != null) {
                    commonActionBar = toolBar as? ICommonActionBar
                    if (!mTitle.isNullOrEmpty()) {
                        commonActionBar?.setTitle(mTitle)
                    }
                    // The bar's back button goes through goBack, and so through the same
                    // onBackPressed chain as the hardware back key.
                    commonActionBar?.setBackPressed { goBack() }
                    requireView().findViewById<FrameLayout>(ViewIdRes.titleLayout).removeAllViews()
                    requireView().findViewById<FrameLayout>(ViewIdRes.titleLayout).addView(toolBar)
                }

            }else{
                val titleLayout =
                    this.view?.findViewById<FrameLayout>(ViewIdRes.titleLayout)
                titleLayout?.visibility = View.GONE
            }
        }else{
            initNestScroll()
        }
        setLoadingAndErrorView()
        // Applies the refresh flag from the bundle to the refresh layout. In nested mode no
        // refresh layout is expected, so this becomes a no-op there.
        setPullToRefresh(mNeedRefresh)

        if (isTransparent()) {
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
        }
        if (!mLoadOnForeground){
            refreshUrl()
        }


    }

    /**
     * Registers the client pair that receives page callbacks, then the analytics bridge under
     * "UT4Aplus". An extra bridge object is added only when the adapter gives both a class name
     * and an interface bridge; the name becomes the script-side name.
     */
    private fun initWebView() {
        mWebView?.setWVBridgeSource(this)
        mWebView?.setWebChromeClient(mChromeClient)
        mWebView?.setWebViewClient(mWebClient)
        mWebView?.addJavascriptInterface(JsBridge(mWebView), "UT4Aplus")
        val jsBridgeClassName = (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.getJSBridgeClassName()
        jsBridgeClassName?.let {
            val jsBridge = (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.getInterfaceJsBridge(this)
            jsBridge?.let { it1 ->
                mWebView?.addJavascriptInterface(it1, it)
            }
        }
    }

    /**
     * expend true installs NestedScrollChecker, which is tied to the enclosing AppBarLayout. False
     * installs PermissiveScrollChecker. With no AppBarLayout found, for example in a top-level
     * fragment, nothing is installed.
     */
    private fun initNestScroll(expend: Boolean = true) {
        val ablView = findAppBarLayout()
        if (ablView != null) {
            val scrollView = view?.findViewById<WebNestedScrollView>(ViewIdRes.nestedScroll)

            scrollView?.setNestedScrollHandler(
                if (expend) NestedScrollChecker(ablView, this@UcWebFragment) else PermissiveScrollChecker()
            )
        }
    }

    /**
     * Looks for a CoordinatorLayout in the parent fragment's view (or that view itself), then an
     * AppBarLayout inside it. This gives null for a top-level fragment.
     */
    private fun findAppBarLayout(): AppBarLayout? {
        val parentViewGroup = parentFragment?.view as? ViewGroup?
        return ViewFinder.findChildOfType(
            parentViewGroup as? CoordinatorLayout ?: ViewFinder.findChildOfType(
                parentViewGroup,
                CoordinatorLayout::class.java
            ),
            AppBarLayout::class.java
        )
    }

    /**
     * Created once per fragment and detached in onDestroy. It needs mRootView, so it must run
     * after the root view exists.
     */
    private fun setKeyboardChangeListener() {
        if (keyboardChangeListener == null) {
            keyboardChangeListener = KeyboardChangeObserver(mRootView!!)
        }
    }

    /**
     * Reads the flag set in onCreate, so the choice of layout depends on onCreate having run
     * first.
     */
    override fun getContentLayout(): Int {
        return if(!mIsNestedScrollingEnabled) LayoutRes.contentLayout else LayoutRes.nestedContentLayout
    }


    override fun getSourceView(): View? {
        return mWebView
    }

    override fun getSourceBundle(): Bundle? {
        return bundleWrapper.bundle
    }

    override fun getSourceType(): String {
        return "h5"
    }

    /**
     * Falls back to "web_page" until pageLoadComplete supplies a name.
     */
    override fun getBizLogPageName(): String {
        return if (TextUtils.isEmpty(mPageName)) {
            "web_page"
        } else {
            mPageName!!
        }
    }


    /**
     * A title containing any of several error phrases switches the web view to its error page. Any
     * other title is shown in the bar only when the bundle's "mIsAutoShowTitle" is true; a null
     * title is ignored.
     */
    override fun onReceivedTitle(title: String?) {
        if (title != null) {
            if (title.contains("无法访问此网站") || title.contains("找不到网页") || title.contains("网页无法打开") ||
                title.contains("not found") || title.contains("抱歉，出错了")) {

                view?.findViewById<JymUcWebView>(ViewIdRes.webView)?.wvUIModel?.loadErrorPage()
            }else {
                if (bundleWrapper.getBoolean("mIsAutoShowTitle",false)){
                    commonActionBar?.setTitle(title)
                }
            }
        }
    }

    /**
     * Forwards activity results to the web view, which is looked up from the current view. Results
     * arriving without a view are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var webView=view?.findViewById<JymUcWebView>(ViewIdRes.webView)


        webView?.onActivityResult(requestCode,resultCode,data)
    }

    /**
     * Reloads only when the new bundle yields a non-empty url that differs from mUrl. A bundle
     * from sendPageAction has no "url" or "target", so it gives null and never triggers a reload.
     */
    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        AppLogger.info("BrowserFragment track onNewIntent")

        if (bundle != null) {
            val url = generateTargetFromBundle(bundle)
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, mUrl)) {
                AppLogger.error("BrowserFragment track onNewIntent url changed, refresh. new: $url, old: $mUrl")
                mUrl = url
                refreshUrl()
            }
        }
    }

    /**
     * Reads every launch flag. mNoTopBar has to be set before the url is built, because the url
     * builder reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoadOnForeground = bundleWrapper.getBoolean("loadOnForeground")
        mNeedRefresh = bundleWrapper.getBoolean("refresh", true)
        mNoTopBar=bundleWrapper.getBoolean("noTopBar")
        isDark = bundleWrapper.getBoolean("lightStatusBar", true)
        mUrl = generateTargetFromBundle(bundleArguments)
        closeAll = bundleWrapper?.getBoolean("closeAll") ?: false
        backUrl = bundleWrapper?.getString("backUrl")
        closeOne = bundleWrapper?.getBoolean("closeOne") ?: false
        mIsNestedScrollingEnabled = bundleWrapper.getBoolean("enable_nested_scroll",false)
        // A page without a url (none, or empty) pops itself.
        if (mUrl.isNullOrEmpty()) {
            pageFailStat(null, "url 为null")
            popFragment()
            return
        }
        AppLogger.info("BrowserFragment track onCreate $mUrl")

        StatTracker.event("web_load_create")
            .withPage(generateCurrentSpm(), this)
            .put("url", mUrl)
            .send()

        // For example, hosts "a.b.c" and "x.b.c" both reduce to ".b.c", so such a page keeps the
        // bundle title.
        mTitle = if (checkJymUrl(mUrl)) {
            bundleWrapper.getString("title")
        } else {
            "交易猫"
        }
    }

    /**
     * Compares the part of each host from its first dot onward. A host without a dot makes
     * substring get index -1 and throw. A malformed url also throws. Both cases land in the catch
     * and give false, as does a null web host compared with a real host.
     */
    private fun checkJymUrl(url: String?): Boolean {
        var webUrlHost = (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.getWebHost()
        var flag: Boolean
        try {
            var tempHost: String? = null
            if (webUrlHost != null) {
                webUrlHost = webUrlHost.substring(webUrlHost.indexOf("."), webUrlHost.length)
            }
            tempHost = URL(url).host
            if (tempHost != null) {
                tempHost = tempHost.substring(tempHost.indexOf("."), tempHost.length)
            }
            flag = if (webUrlHost == tempHost) {
                true
            } else {
                false
            }
        } catch (exception: Exception) {
            flag = false
        }
        return flag
    }

    private fun checkUrl(url: String?): Boolean {
        val checm = android.taobao.windvane.util.WVUrlUtil.isCommonUrl(url)
        return checm
    }

    override fun lightStatusBar(): Boolean? {
        return isDark
    }

    /**
     * A null flag counts as false. The method name is kept even when the flag is false.
     */
    override fun setWhetherCanCallback(whetherCanCallback: Boolean?, methodName: String?) {
        mWhetherCanCallback = whetherCanCallback as Boolean? ?: false
        mCallbackMethodName = methodName
    }

    /**
     * A null params object leaves any existing share action in place.
     */
    override fun setSharedInfo(params: JSONObject?) {
        if (params != null) {
            commonActionBar?.setShareAction(null, SharedInfoListener(params,this))
        }

    }

    override fun setCloseOne(closeOne: Boolean?) {
        this.closeOne = closeOne ?:false
    }

    override fun setSelectPhoto(photoNum: Int?, photoSize: Int?) {
        mChromeClient.setPhotoInfo(photoNum, photoSize)
    }

    override fun selectMixedResources(filterType: Int?, totalNum: Int?, singleSize: Int?,filterSize:Int?) {
        mChromeClient.selectMixedResources(filterType, totalNum, singleSize,filterSize)
    }

    /**
     * Ignored with noTopBar or a null flag. Otherwise it stores the inverse of the given flag in
     * isDark and applies it on the main thread.
     */
    override fun setStatusBarStyle(isDark: Boolean?) {
        if(!mNoTopBar && isDark != null){
            MainThreadPoster.post{
                this.isDark = !isDark
                setLightStatusBar(this.isDark)
            }
        }
    }

    override fun setTitle(title: String?) {
        commonActionBar?.setTitle(title)
    }

    override fun showMoreIcon(showMoreIcon: Boolean) {
        MainThreadPoster.post{
            commonActionBar?.setMoreButton(showMoreIcon)
        }
    }

    /**
     * Converts the pixel height to density-independent units, for example 72 px at density 3.0
     * gives 24. A zero density returns the raw pixel value.
     */
    override fun getStatusBarHeight(): Int {
        return if (DisplayUtils.getDensity() != 0f) {
            (DisplayUtils.getStatusBarHeight() / DisplayUtils.getDensity()).toInt()
        } else {
            DisplayUtils.getStatusBarHeight()
        }
    }

    /**
     * Shows or hides the status bar area by setting the root view's top padding to 0 or to the
     * status bar height. It does nothing with noTopBar.
     */
    override fun hideStatusBar(hidden: Boolean) {
        if(mNoTopBar){
            return
        }
        MainThreadPoster.post {
            mRootView?.setPadding(0,if(hidden) 0 else DisplayUtils.getStatusBarHeight(),0,0)
        }
    }

    override fun showActionBar() {
        if(mNoTopBar){
            return
        }
        MainThreadPoster.post{
            val titleLayout = view?.findViewById<FrameLayout>(ViewIdRes.titleLayout)
            titleLayout?.visibility = View.VISIBLE
        }
    }

    override fun hiddenActionBar() {
        if(mNoTopBar){
            return
        }
        MainThreadPoster.post {
            val titleLayout = view?.findViewById<FrameLayout>(ViewIdRes.titleLayout)
            titleLayout?.visibility = View.GONE
        }
    }

    override fun processPageError(errorCode: Int, errorMsg: String?) {

    }

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {
    }

    /**
     * Hands the page's result string back to the caller under "key_container_result".
     */
    override fun setResultToNative(params: String?) {
        AppLogger.info("BrowserFragment setResultToNative params= $params")

        val bundle = Bundle()
        bundle.putString("key_container_result", params)
        setResultBundle(bundle)
    }

    /**
     * The page name is updated on every call, but the two completion flags are only set by the
     * first call.
     */
    override fun pageLoadComplete(pageName: String?) {
        AppLogger.info("BrowserFragment pageLoadComplete = $pageName")

        mPageName = pageName
        if (!mLoadComplete) {
            mLoadComplete = true
            mPageViewDone = true
        }
    }


    /**
     * mLoaded is set before the empty check, so an empty url still counts as loaded for onResume.
     * Each non-empty load posts a new blank-page timer.
     */
    override fun loadUrl(url: String?): Boolean {
        AppLogger.info("BrowserFragment track loadUrl() called with: url = [$url]")
        mLoaded = true

        if(TextUtils.isEmpty(url)){
            return false
        }
        MainThreadPoster.postDelayed(10000,timeOutRun)
        mWebView?.loadUrl(url!!)
        return true
    }

    // loads the current url once the WindVane init task has finished
    private fun refreshUrl() {
        // Bound to viewLifecycleOwner, so it must be called while a view exists. Non-release
        // builds may also show the url overlay after loading.
        LifecycleTaskRunner.observeTask("InitWindVane", viewLifecycleOwner) {
            loadUrl(mUrl)
            if (!EnvironmentFlags.isRelease()) {
                refreshDevToolView()
            }
        }
    }

    override fun getCurrentUrl(): String? {
        return mUrl
    }

    override fun pullRefresh(source: String?, currentPage: Int) {
    }

    /**
     * Order of checks: close flags consume the press first. The optional script callback runs
     * without consuming it. A scripted intercept consumes it while the web view is still on the
     * recorded url. Web history comes next, and the default handling runs last.
     */
    override fun onBackPressed(): Boolean {
        if (closeAllWebWindowAndOpenNextWebWindow()) {
            return true
        }

        if(mWhetherCanCallback){
            mCallbackMethodName?.let { evaluateJavascript(it) }
       }

        if (canInterceptBack()) {
            evaluateJavascript(mInterceptCallbackMethod, "")
            return true
        }
        if (mWebView?.back() == true) {
            return true
             }
        return super.onBackPressed()
    }

    override fun onBridgeEvent(type: String?, event: Any?, ext: Any?) {

    }

    override fun onBridgeCallback(type: String?, data: Any?) {

    }

    /**
     * Wraps the name as a call. With no params, the string template produces
     * "javascript:name(null)".
     */
    private fun evaluateJavascript(methodName: String, params: String? = null) {
        MainThreadPoster.post{
            mWebView?.evaluateJavascript("javascript:${methodName}($params)")
        }
    }

    override fun evaluateJavascript( url: String?, resultCallback: ValueCallback<String>?) {
        MainThreadPoster.post{
            mWebView?.evaluateJavascript(url?:"",resultCallback)
        }
    }

    /**
     * Only nested fragments act. Every ViewPager2 ancestor up the view tree has user swiping
     * switched off when disable is true, and back on when it is false.
     */
    override fun setViewPageDisableTouchScroll(disable: Boolean) {
        AppLogger.info("BrowserFragment setViewPageDisableTouchScroll = $disable")

        if (parentFragment != null) {
            var parentView = mRootView?.parent
            while (parentView != null){
                val viewPager2 = (parentView as? ViewPager2)
                viewPager2?.`setUserInputEnabled`(!disable)
                parentView = parentView.parent
            }
        }
    }

    /**
     * Packs the action and its JSON into a bundle. It delivers the bundle on the main thread to
     * the parent's onNewIntent, or to this fragment's own onNewIntent when top-level. An empty
     * action is dropped.
     */
    override fun sendPageAction(action: String, ext: JSONObject?) {
        if (TextUtils.isEmpty(action)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("action",action)
        bundle.putSerializable("json",ext)
        MainThreadPoster.post{ if (parentFragment == null) {
            onNewIntent(bundle)
        } else {
            (parentFragment as? BaseFragment)?.onNewIntent(bundle)
        }}
    }

    override fun isPullToRefresh(): Boolean {
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)
        return refreshLayout != null && refreshLayout.isEnable()
    }

    /**
     * Stores the flag so the scroll listener respects it, then applies it to the refresh layout if
     * one is present.
     */
    override fun setPullToRefresh(enable: Boolean) {
        mNeedRefresh = enable
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)
        refreshLayout?.setEnable(mNeedRefresh)
    }

    override fun onPageLoadComplete(param1: String?, param2: String?) {
    }

    /**
     * Records the web view's current url at this moment. canInterceptBack only intercepts while
     * the page stays on that url.
     */
    override fun interceptBack(intercept: Boolean?, callbackMethodName: String?) {
        mInterceptBack = intercept ?: false
        mInterceptCallbackMethod = callbackMethodName ?: ""
        mInterceptBackUrl = mWebView?.currentUrl ?: ""
    }

    override fun interceptBack(intercept: Boolean) {
    }

    override fun onPageLoadComplete(
        param1: String?,
        param2: String?,
        param3: String?,
        param4: String?
    ) {
    }

    /**
     * Covers the deferred case: the first resume after creation loads the page when
     * loadOnForeground was set and nothing has been loaded yet.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.info("BrowserFragment track onResume")
        if (mLoadOnForeground && !mLoaded) {
            refreshUrl()
        }
    }

    //处理close One操作
    private fun closeAllWebWindowAndOpenNextWebWindow(): Boolean {
        // Walks the stack from top to bottom and starts again each fragment whose class is not the
        // default router target, passing extra_ba_mode 4. It then jumps to backUrl when one is
        // set. The press counts as handled in both close modes.
        if (closeAll) {
            val environment = GundamEnvironmentHolder.getInstance().environment
            val current = environment.currentActivity
            val fragments = FragmentListUtil.getFragments((current as? FragmentActivity)?.supportFragmentManager)
            if (fragments != null) {
                AppLogger.info("expand === ${fragments.javaClass.name}")
                for (i in fragments.size - 1 downTo 0) {
                    if (fragments[i].javaClass.name != BasePageRouter.defaultRouter().targetClassName) {
                        GundamEnvironmentHolder.getInstance().environment
                            .startFragment(fragments[i].javaClass.name, Bundle().apply {
                                putInt("extra_ba_mode", 4)
                            })
                    }
                }
            }
            if (!TextUtils.isEmpty(backUrl)) {
                Navigation.jumpTo(backUrl, null)
            }
        } else if (closeOne) {
            // Pops this fragment before jumping to backUrl.
            popFragment(true)
            if (!TextUtils.isEmpty(backUrl)) {
                Navigation.jumpTo(backUrl, null)
            }
        } else {
            return false
        }
        return true
    }

    override fun getWebViewCurrentUrl(): String? =
        mWebView?.currentUrl

    /**
     * Needs interception to be on, a non-empty current url, and that url to equal the one recorded
     * by interceptBack.
     */
    private fun canInterceptBack(): Boolean {
        val currentUrl = mWebView?.currentUrl
        return mInterceptBack && !TextUtils.isEmpty(currentUrl) && currentUrl == mInterceptBackUrl
    }

    /**
     * Posted so that a call from the bar or from the page runs the activity back handling on the
     * main thread.
     */
    override fun goBack() {
        MainThreadPoster.post {
            onActivityBackPressed()
        }
    }

    /**
     * Only a top-level fragment pops itself. A nested one ignores close.
     */
    override fun close() {
        MainThreadPoster.post {
            if (parentFragment == null) {
                popFragment()
            }
        }
    }

    override fun reload() {
        mWebView?.reload()
    }

    /**
     * Re-enables parent pager swiping and cancels the blank-page timer. The web view is paused
     * only when this is a top-level fragment. It calls the page's background hook and broadcasts
     * the url.
     */
    override fun onBackground() {
        super.onBackground()
        setViewPageDisableTouchScroll(false)

        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
        MainThreadPoster.remove(timeOutRun)
        if (parentFragment == null) {
            mWebView?.onPause()
        }
        evaluateJavascript("window.onPageBackgroundCB && window.onPageBackgroundCB")

        val environment = GundamEnvironmentHolder.getInstance().environment
        val bundle = Bundle().apply {
            putString("url", mUrl)
        }
        environment.sendNotification("browser_notification_background", bundle)
    }

    /**
     * Mirrors onBackground: it resumes a top-level web view, calls the page's foreground hook and
     * broadcasts the url.
     */
    override fun onForeground() {
        super.onForeground()
        UTAnalytics.getInstance().defaultTracker.skipPage(activity);
        if (parentFragment == null) {
            mWebView?.onResume()
        }
        evaluateJavascript("window.onPageForegroundCB && window.onPageForegroundCB")

        val environment = GundamEnvironmentHolder.getInstance().environment
        val bundle = Bundle().apply {
            putString("url", mUrl)
        }
        environment.sendNotification("browser_notification_foreground", bundle)
    }


    /**
     * Installs a fresh error view whose retry reloads the page and hides the error page. It then
     * enables and shows the loading view, so a loading view is on screen before the first load
     * starts.
     */
    private fun setLoadingAndErrorView(){
        mWebView?.wvUIModel?.errorView = LayoutInflater.from(context).inflate(LayoutRes.errorLayout,null)
        val errorView = mWebView?.wvUIModel?.errorView
        errorView?.findViewById<TextView>(ViewIdRes.errorRetry)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                mWebView?.refresh()
                mWebView?.wvUIModel?.hideErrorPage()
            }
        }
        mWebView?.wvUIModel?.enableShowLoading()
        mWebView?.wvUIModel?.setLoadingView(LayoutInflater.from(context).inflate(LayoutRes.loadingLayout,null))
        mWebView?.wvUIModel?.showLoadingView()
    }

    /**
     * A pull gesture turns off the loading view for the reload, so only the refresh indicator
     * shows. While refresh is allowed, the layout is enabled only when the page is scrolled to the
     * very top (scrollY 0).
     */
    private fun setRefreshLayout(){
        view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)?.let {
            it.setOnRefreshListener {
                mWebView?.wvUIModel?.disableShowLoading()
                mWebView?.refresh()
            }
        }
        mWebView?.setScrollListener( object : JymUcWebView.ScrollListener {
            override fun onScrolled(scrollY: Int){
                if (mNeedRefresh){
                    val refreshLayout = requireView().findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)
                    refreshLayout.setEnable(scrollY==0)
                }
            }
        })
    }


    /**
     * The blank-page timer is cancelled before the about:blank check, so even a blank start counts
     * as a start. about:blank, which onDestroy also loads, sends no stats. k2 holds mUrl only when
     * the started url differs from it.
     */
    override fun onWebViewClientPageStart(param: String?) {
        mLoadStartTime = SystemClock.uptimeMillis();
        MainThreadPoster.remove(timeOutRun)
        if ("about:blank" == param) {
            return
        }
        AppLogger.info("BrowserFragment track onWebViewClientPageStart $param")
        StatTracker.event("web_load_start")
            .withPage(generateCurrentSpm(), this)
            .put(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .put("url", param)
            .put("k1", mFirstLoad)
            .put("k2", if (param != mUrl) mUrl else null)
            .send()
    }

    /**
     * Any running pull-to-refresh animation is finished first, even for about:blank. Durations
     * then use creation time on the first load: created at uptime 1000 and finished at 3500 gives
     * 2500.
     */
    override fun onWebViewClientPageFinished(param: String?) {
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)
        if (refreshLayout !=  null) {
            if (refreshLayout.isRefreshing()) {
                MainThreadPoster.post{view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)?.finishRefresh()}
            }

        }


        if ("about:blank" == param) {
            return
        }
        AppLogger.info("BrowserFragment track onWebViewClientPageFinished $mUrl")
        StatTracker.event("web_load_success")
            .withPage(generateCurrentSpm(), this)
            .put(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .put("url", param)
            .put("k1", mFirstLoad)
            .put("k2", if (param != mUrl) mUrl else null)
            .send()
        // The close button is shown only when the web view has history to go back through, and it
        // closes the fragment directly.
        if (mWebView?.canGoBack() == true) {
            commonActionBar?.showClose(true){
                close()
            }
        } else {
            commonActionBar?.showClose(false)
        }
        mFirstLoad = false
    }

    /**
     * Shows the url overlay only when the stored setting is on. After the first inflate the stub
     * is gone from the hierarchy, so later calls skip the inflate. Closing the overlay hides it
     * and turns the setting off. Copying puts mUrl, not the web view's current url, on the
     * clipboard.
     */
    private fun refreshDevToolView() {
        val isDisplayWebUrl: Boolean =
            AppContext.getSettings().getStore().get("key_is_display_web_url", false)
                ?: false
        if (isDisplayWebUrl) {
            view?.findViewById<ViewStub>(ViewIdRes.devToolStub)?.inflate()
            requireView().findViewById<FrameLayout>(ViewIdRes.devToolLayout).visibility = View.VISIBLE
            val url: TextView = requireView().findViewById<TextView>(ViewIdRes.devToolUrl)
            url.text  = mWebView?.url
            requireView().findViewById<ImageView>(ViewIdRes.devToolClose).setOnClickListener {
                requireView().findViewById<FrameLayout>(ViewIdRes.devToolLayout).visibility = View.GONE
                AppContext.getSettings().getStore()
                    .put("key_is_display_web_url", false)
            }
            requireView().findViewById<Button>(ViewIdRes.devToolCopy).setOnClickListener { v: View? ->
                val url = mUrl
                if (!TextUtils.isEmpty(url)) {
                    requireView().findViewById<TextView>(ViewIdRes.devToolUrl).text = url
                    val cm =
                        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    cm?.setPrimaryClip(ClipData.newPlainText(url, url))
                    ToastUtil.showToast("复制成功")
                }
            }
        }
    }

    /**
     * Teardown order: cancel the timer, release the client, detach the keyboard observer, then
     * stop and blank the web view and detach it from its parent before destroying it. Failures in
     * stopLoading or loadUrl are logged so the teardown continues.
     */
    override fun onDestroy() {
        MainThreadPoster.remove(timeOutRun)
        mWebClient.onDestroy()
        keyboardChangeListener?.detach()
        mWebView?.also {
            try {
                it.stopLoading()
            } catch (error: Throwable) {
                AppLogger.error(error)
            }
            try {
                it.loadUrl("about:blank")
            } catch (error: Throwable) {
                AppLogger.error(error)
            }
            it.visibility = View.GONE
            it.removeAllViews()
            val parent = it.parent as? ViewGroup
            parent?.removeView(it)
            it.destroy()
            mWebView = null
        }
        super.onDestroy()
        AppLogger.info("BrowserFragment track onDestroy")
    }

    /**
     * Menu status true installs the permissive checker and false installs the nested checker.
     * Other notifications are ignored.
     */
    override fun onNotify(notification: Notification2?) {

        if (notification != null && notification.name == "action_game_index_option_changed_web") {
            initNestScroll(
                !BundleArgUtil.getBoolean(
                    notification.bundle,
                    "action_key_menu_status"
                )
            )
        }

    }


    override fun switchToTab(tab: String?, trigger: Int) {
    }

    /**
     * Finishes any running refresh animation and reports the failure. k2 carries mUrl only when
     * the failed url differs from it. mFirstLoad is also cleared here, so a failed first load
     * makes later durations count from the last page start.
     */
    override fun onWebViewClientPageFailed(url: String?, code: Int, msg: String?, type: String?) {
        val refreshLayout = view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)

        if (refreshLayout !=  null){
            if (refreshLayout.isRefreshing()) {
                MainThreadPoster.post{view?.findViewById<HomePageRefreshLayout>(ViewIdRes.refreshLayout)?.finishRefresh()}
            }

        }

        AppLogger.info("BrowserFragment track onWebViewClientPageFailed $url $type/$code/$msg")
        StatTracker.event("web_load_fail")
            .put("url", url)
            .put("code", code)
            .put("message", msg)
            .put("type", type)
            .put("k1", mFirstLoad)
            .put("k2", if (url == mUrl) null else mUrl)
            .send()
        mFirstLoad = false
    }

    /**
     * Reports when the page becomes visible. Unlike finish and fail, this does not clear
     * mFirstLoad.
     */
    override fun onWebViewClientPageVisible(param: String?) {
        if ("about:blank" == param) {
            return
        }
        AppLogger.info("BrowserFragment track onWebViewClientPageVisible $param")

        StatTracker.event("web_load_visible")
            .withPage(generateCurrentSpm(), this)
            .put(
                "duration",
                SystemClock.uptimeMillis() - if (mFirstLoad) mCreateTime else mLoadStartTime
            )
            .put("url", param)
            .put("k1", mFirstLoad)
            .put("k2", if (param != mUrl) mUrl else null)
            .send()
    }

    override fun onPageLoadComplete(param: Bundle?) {

    }

    /**
     * Restores the status bar padding by calling hideStatusBar(false). That call still does
     * nothing with noTopBar.
     */
    override fun clearTranslate() {
        MainThreadPoster.post {
            hideStatusBar(false)
        }
    }

    /**
     * Page-view stats always get a url entry, empty when there is no url.
     */
    override fun getPageViewExtArgs(): MutableMap<String, Any> {
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["url"] = mUrl ?: ""
        return params
    }

    /**
     * noTopBar alone makes the page immersive. Otherwise the bundle's "immerse" flag decides.
     */
    override fun isImmerse(): Boolean {
        return mNoTopBar || bundleWrapper.getBoolean("immerse", false)
    }

    /**
     * When true, onInitView also gives the web view a transparent background.
     */
    override fun isTransparent(): Boolean {
        return bundleWrapper.getBoolean("transparent",false)
    }
}
