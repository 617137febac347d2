/*
 * Bridges UC WebView page events to the host app. Progress and title changes are forwarded to a
 * WebViewCallback. Popup windows open in a new WebView whose links go through UrlNavigationClient.
 * File-chooser requests become a media picker call once read-storage permission is held. The
 * picker limits live in mutable fields that selectMixedResources or setPhotoInfo set, and
 * selectPhotos reads them at the moment a chooser opens.
 */
package com.gallafen.browser.ucwebview

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import logging.AppLogger
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiabloUCWebChromeClient
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView
import web.callback.WebViewCallback

class JymUcWebChromeClient(val context: Context?,private val callback: WebViewCallback?) : DiabloUCWebChromeClient() {

    private var mPreProgress=0
    private  var  selectMode=0
    private var maxSelectCount=1
    /**
     * Both sizes are in bytes. The setters take megabytes and multiply, so the default 10 becomes
     * 10485760.
     */
    private var imageMaxSize = 10 * 1024 * 1024
    private var videoMaxSize = 10 * 1024 * 1024

    private fun selectPhotos(filePathCallback: ValueCallback<Array<Uri>>?) {

        // 选择 Media 的 Service
        val pictureService = ServiceLocator.getService(IPictureService::class.java)
        // Passes the current count, size limits and mode to the picture service;
        // SelectPhotosCallback wraps filePathCallback to deliver the result to the page.
        pictureService?.selectMedia(context,
            maxSelectCount,
            videoMaxSize,
            imageMaxSize, selectMode,
            SelectPhotosCallback(filePathCallback)
        )
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val context = view?.context ?: return false

        val newWebview = WebView(context)
        // The new view goes back through the message's WebViewTransport, and sendToTarget lets the
        // engine attach it to the popup; returning true reports that a window was created.
        val transport = resultMsg?.obj as? WebView.WebViewTransport

        // The popup gets no WebViewCallback, so its progress and title events reach no one, and
        // its own popups nest the same way.
        newWebview.webChromeClient=JymUcWebChromeClient(view.context, null)
        newWebview.webViewClient=UrlNavigationClient()
        transport?.webView = newWebview
        resultMsg?.sendToTarget()
        return  true }

    override fun onProgressChanged(webView: WebView?, progress: Int) {
        super.onProgressChanged(webView, progress)

        // At 80 the page counts as visible, and the loading view is hidden on every update at or
        // above it.
        if(progress>=80){
            if(webView is JymUcWebView){
                (webView as JymUcWebView).wvUIModel.hideLoadingView()
            }

            // The visible callback fires only when progress crosses 80. For example, 50→85 fires,
            // while 85→100 does not; a new load that restarts below 80 re-arms it.
            if(mPreProgress<80) {
                callback?.onWebViewClientPageVisible(webView?.url)
            }
        }
        mPreProgress=progress

    }



    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        callback?.onReceivedTitle(title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // 注册读取文件权限
        val permissionService = ServiceLocator.getService(IPermissionService::class.java)
        // With the permission already held, picking starts at once. Otherwise the request result
        // decides, and a refusal answers the page with null so the chooser closes.
        if (permissionService != null && permissionService.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            selectPhotos(filePathCallback)
        } else {
            ServiceLocator.getService(IPermissionService::class.java)?.with(context)?.setOnResultCallback(object :
                OnResultCallback {
                override fun onResult(isGranted: Boolean, vararg grantedPerm: String) {
                    if (isGranted) {
                        selectPhotos(filePathCallback)
                    } else {
                        filePathCallback?.onReceiveValue(null);
                        AppLogger.error("授权才可以使用相册图片哦~")
                    }
                }
            })?.request(*arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))

        }
        // Returning true claims the chooser, so the page waits for filePathCallback.
        return true
    }


       fun  selectMixedResources(model:Int?,maxCount:Int?,imageMaxSize:Int?,videoMaxSize:Int?){

        selectMode = model?: 0
        maxSelectCount=maxCount?:1
        // Null arguments fall back to mode 0, one item and 10 MB for each size.
        this.imageMaxSize=(imageMaxSize?:10) * 1024 * 1024
        this.videoMaxSize =(videoMaxSize?:10) * 1024 * 1024

    }

    /**
     * Sets only the count and image size; selectMode and videoMaxSize keep their earlier values.
     */
    fun  setPhotoInfo( maxSelectCount:Int?=1,  maxSize:Int?=10){

        this.maxSelectCount=maxSelectCount?:1
        this.imageMaxSize=(maxSize?:10) * 1024 * 1024

    }
}
