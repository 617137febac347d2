package web.callback

/**
 * Receives page lifecycle events from a web view client; every URL, description and title may be
 * null.
 */
interface WebViewCallback {

    /**
     * 回调页面开始加载
     *
     * @param url 请求URL
     */
    fun onWebViewClientPageStart(url: String?)

    /**
     * 回调页面完整加载
     *
     * @param url 请求URL
     */
    fun onWebViewClientPageFinished(url: String?)

    /**
     * 回调页面加载失败
     *
     * @param url         请求URL
     * @param errorCode   请求错误码
     * @param description 请求描述
     * @param failingUrl  请求的resUrl
     */
    fun onWebViewClientPageFailed(url: String?, errorCode: Int, description: String?, failingUrl: String?)

    /**
     * 回调页面可视
     *
     * @param url 请求URL
     */
    fun onWebViewClientPageVisible(url: String?)

    /**
     * 回调页面标题
     *
     * @param title 页面标题
     */
    fun onReceivedTitle(title: String?)
}
