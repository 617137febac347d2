/*
 * Runs a three-step consent flow for privacy protocols, using the same dialog layout at each step.
 * showPrivacyDialog is the entry point. Declining it opens showProtocolReminderDialog, and
 * declining that opens showPrivacyRejectDialog. From the reject dialog, "view again" loops back to
 * the first dialog, while "exit" sends a final statistic and kills the process. Agreeing at either
 * of the first two steps stores the consent flag and per-protocol timestamps, then calls the
 * caller's listener. Protocol names inside the message text are clickable spans that open each
 * protocol's page in a WebView dialog.
 */
package com.gallafen.privacy.ui

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Process
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.privacy.PrivacyArrays
import com.gallafen.privacy.PrivacyColors
import com.gallafen.privacy.PrivacyDialogIds
import com.gallafen.privacy.PrivacyDialogLayouts
import com.gallafen.privacy.PrivacyDialogStyles
import com.gallafen.privacy.PrivacyStrings
import com.gallafen.privacy.ProtocolInfo
import com.gallafen.privacy.util.PrivacyStatisticsUtil

import app.keyboard.BaseDialog
import environment.AppContext
import logging.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PrivacyDialogUtils {
    //保存同意协议的状态
    private fun saveAgreedProtocols(protocols: List<ProtocolInfo>) {
        val storage = AppContext.instance.storage
        storage.put("key_user_privacy", true)
        //同意某协议的时间
        val agreeTime = System.currentTimeMillis()
        for (protocol in protocols) {
            storage.put("key_privacy_agree_time_${protocol.name}", agreeTime)
        }
    }

    // 构建内容中带有可点击的协议名称的信息
    fun buildProtocolLinkText(
        act: Activity?,
        content: String,
        protocols: List<ProtocolInfo>
    ): CharSequence {
        // Joins the protocol names into one spanned string, each wrapped in 《》 with its own click
        // span and separated by 和. TextUtils.expandTemplate then puts that string in place of ^1
        // in content and keeps the spans. For protocols A and B and content "请阅读^1", the result is
        // "请阅读《A》和《B》". With an empty list, ^1 becomes empty.
        val builder = SpannableStringBuilder()

        for (protocol in protocols) {
            //《...》
            val protocolNameContent = SpannableString("《${protocol.name}》")
            protocolNameContent.setSpan(
                ProtocolClickableSpan(act, protocol),
                0,
                protocolNameContent.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The builder is empty only before the first name, so the separator goes between names
            // and never in front of the first.
            if (builder.isNotEmpty()) {
                builder.append("和")
            }
            builder.append(protocolNameContent)
        }
        //判断标签位置
        return TextUtils.expandTemplate(content, builder)
    }

    //【第三次】用户选择不同意仍然拒绝
    private fun showPrivacyRejectDialog(
        act: Activity?,
        rightListener: DialogInterface.OnClickListener?
    ): Boolean {
        // Returns false and shows nothing when the activity is finishing; the only caller ignores
        // the result.
        if (act != null && act.isFinishing)
            return false

        // Padding is cleared and the window attributes are set so the dialog spans the full width
        // and wraps its content height. It is not cancelable, so back or outside taps do not close
        // it and the user must pick a button.
        val privacyDialog = BaseDialog(act, PrivacyDialogStyles.DIALOG_STYLE)
        privacyDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = privacyDialog.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        privacyDialog.window?.attributes = lp
        privacyDialog.setCancelable(false)
        val contentView = LayoutInflater.from(act).inflate(PrivacyDialogLayouts.USER_DIALOG, null)
        val title = contentView.findViewById<TextView>(PrivacyDialogIds.TITLE)
        val content = contentView.findViewById<TextView>(PrivacyDialogIds.CONTENT)
        val agreeView = contentView.findViewById<TextView>(PrivacyDialogIds.AGREE_BUTTON)
        val disagreeView = contentView.findViewById<TextView>(PrivacyDialogIds.DISAGREE_BUTTON)
        title.text = "你需要同意隐私政策才能继续..."
        content.text = "若你不同意本隐私政策，很遗憾我们将无法为你提供服务。"
        agreeView.text = "再次查看"
        disagreeView.text = "退出应用"
        // Builds and shows a fresh first-step dialog before dismissing this one, so the show
        // statistic is recorded again and the protocol list is re-read from resources.
        agreeView.setOnClickListener { view ->
            onViewPrivacyAgainClick(act, rightListener, privacyDialog, view)
        }
        disagreeView.setOnClickListener { view ->
            onExitAppClick(privacyDialog, view)
        }
        privacyDialog.setContentView(contentView)
        privacyDialog.show()
        return true
    }

    private fun onViewPrivacyAgainClick(
        act: Activity?,
        rightListener: DialogInterface.OnClickListener?,
        privacyDialog: BaseDialog,
        view: View
    ) {
        showPrivacyDialog(act, rightListener)
        privacyDialog.dismiss()
    }

    private fun onExitAppClick(
        privacyDialog: BaseDialog,
        view: View
    ) {
        //统计隐私功能，发送隐私信息接口 type=3 同步发送
        val dialog = LoadingDialog(privacyDialog.context)
        dialog.setLoadingText("正在退出")
        dialog.setCancelable(false)
        dialog.show()
        // The report runs synchronously on the IO dispatcher, so the non-cancelable loading dialog
        // stays up until it returns. The process is then killed on the main thread whatever the
        // result, without dismissing either dialog first.
        GlobalScope.launch(Dispatchers.IO) {
            val result = PrivacyStatisticsUtil.statisticsSync(false, 3)
            AppLogger.log("PrivacyDialogUtils last statistics result: $result")
            withContext(Dispatchers.Main) {
                Process.killProcess(Process.myPid())
            }
        }
    }

    //【第二次】用户协议
    private fun showProtocolReminderDialog(
        act: Activity?,
        protocols: List<ProtocolInfo>,
        rightListener: DialogInterface.OnClickListener?
    ): Boolean {
        if (act == null || act.isFinishing) {
            return false
        }
        // Same full-width, non-cancelable window setup as the other consent dialogs.
        val privacyDialog = BaseDialog(act, PrivacyDialogStyles.DIALOG_STYLE)
        privacyDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = privacyDialog.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        privacyDialog.window?.attributes = lp
        privacyDialog.setCancelable(false)
        val contentView = LayoutInflater.from(act).inflate(PrivacyDialogLayouts.USER_DIALOG, null)
        val title = contentView.findViewById<TextView>(PrivacyDialogIds.TITLE)
        val content = contentView.findViewById<TextView>(PrivacyDialogIds.CONTENT)
        val agreeView = contentView.findViewById<TextView>(PrivacyDialogIds.AGREE_BUTTON)
        val disagreeView = contentView.findViewById<TextView>(PrivacyDialogIds.DISAGREE_BUTTON)
        title.text = "温馨提示"
        agreeView.text = "同意并继续使用"
        disagreeView.text = "仍不同意"
        // Read from the activity's resources, whereas the first dialog reads from the application
        // context. Any ^1 in this text receives the protocol links.
        val privacyContent = act.resources.getString(PrivacyStrings.SECOND_PRIVACY_CONTENT)
        content.text = buildProtocolLinkText(act, privacyContent, protocols)
        // 设置点击链接生效的属性
        content.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the links would show
        // but do nothing.
        content.movementMethod = LinkMovementMethod.getInstance()
        agreeView.setOnClickListener { view ->
            onReminderAgreeClick(protocols, rightListener, privacyDialog, view)

        }
        disagreeView.setOnClickListener { view ->
            onReminderDisagreeClick(privacyDialog, act, rightListener, view)
        }
        privacyDialog.setContentView(contentView)
        privacyDialog.show()
        return true
    }

    private fun onReminderAgreeClick(
        protocols: List<ProtocolInfo>,
        rightListener: DialogInterface.OnClickListener?,
        privacyDialog: BaseDialog,
        view: View
    ) {
        //统计隐私功能，发送隐私信息接口 type=2 异步
        PrivacyStatisticsUtil.statistics(true, 2)
        //保存同意协议的状态
        saveAgreedProtocols(protocols)
        // The listener gets this dialog with which set to 0, and runs before the dismiss, while
        // the dialog is still showing.
        rightListener?.onClick(privacyDialog, 0)
        privacyDialog.dismiss()
    }


    private fun onReminderDisagreeClick(
        privacyDialog: BaseDialog,
        act: Activity?,
        rightListener: DialogInterface.OnClickListener?,
        view: View
    ) {
        //统计隐私功能，发送隐私信息接口 type=2 异步
        PrivacyStatisticsUtil.statistics(false, 2)
        // Dismisses this step before opening the third one, so only one consent dialog is on
        // screen at a time.
        privacyDialog.dismiss()
        showPrivacyRejectDialog(act, rightListener)
    }


    //【第一次】隐私条款
    fun showPrivacyDialog(
        act: Activity?,
        rightListener: DialogInterface.OnClickListener?
    ): Boolean {
        if (act == null || act.isFinishing)
            return false

        val resources = AppContext.instance.context.resources
        // Names and URLs are paired by index, so the URL array needs at least as many entries as
        // the name array. For example, 2 names with 3 URLs give 2 protocols and the third URL is
        // ignored. A shorter URL array throws when the index runs past its end.
        val nameArray = resources.getStringArray(PrivacyArrays.PRIVACY_PROTOCOLS)
        val urlArray = resources.getStringArray(PrivacyArrays.PRIVACY_URL_LIST)

        val protocols = mutableListOf<ProtocolInfo>()
        var i = 0
        for(name in nameArray) {
            protocols.add(ProtocolInfo(name, urlArray[i]))
            i++
        }
        //统计隐私功能，显示隐私弹窗
        PrivacyStatisticsUtil.statisticsShow()
        val privacyDialog = BaseDialog(act, PrivacyDialogStyles.DIALOG_STYLE)
        privacyDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = privacyDialog.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        privacyDialog.window?.attributes = lp
        privacyDialog.setCancelable(false)
        val contentView = LayoutInflater.from(act).inflate(PrivacyDialogLayouts.USER_DIALOG, null)
        val content = contentView.findViewById<TextView>(PrivacyDialogIds.CONTENT)
        val agreeView = contentView.findViewById<View>(PrivacyDialogIds.AGREE_BUTTON)
        val disagreeView = contentView.findViewById<View>(PrivacyDialogIds.DISAGREE_BUTTON)
        val privacyContent = resources.getString(PrivacyStrings.PRIVACY_CONTENT)
        // trimIndent removes the common leading indentation and blank first and last lines from
        // the resource text before the template is expanded.
        content.text = buildProtocolLinkText(act, privacyContent.trimIndent(), protocols)
        // 设置点击链接生效的属性
        content.highlightColor = Color.TRANSPARENT
        content.movementMethod = LinkMovementMethod.getInstance()
        // Agreeing at this first step ends the flow here; declining moves to the reminder dialog.
        agreeView.setOnClickListener { view ->
            onAgreePrivacyClick(protocols, rightListener, privacyDialog, view)
        }
        disagreeView.setOnClickListener { view ->
            onDisagreePrivacyClick(privacyDialog, act, protocols, rightListener, view)
        }
        privacyDialog.setContentView(contentView)
        privacyDialog.show()
        return true
    }

    private fun onAgreePrivacyClick(
        protocols: List<ProtocolInfo>,
        rightListener: DialogInterface.OnClickListener?,
        privacyDialog: BaseDialog,
        view: View
    ) {
        //统计隐私功能，发送隐私信息接口 type=1 异步
        PrivacyStatisticsUtil.statistics(true, 1)
        //保存同意协议的状态
        saveAgreedProtocols(protocols)
        // Same order as the reminder's agree path: statistic, saved consent, listener, then
        // dismiss.
        rightListener?.onClick(privacyDialog, 0)
        privacyDialog.dismiss()
    }

    private fun onDisagreePrivacyClick(
        privacyDialog: BaseDialog,
        act: Activity?,
        protocols: List<ProtocolInfo>,
        rightListener: DialogInterface.OnClickListener?,
        view: View
    ) {
        //统计隐私功能，发送隐私信息接口 type=1 异步
        PrivacyStatisticsUtil.statistics(false, 1)
        // Passes the same protocol list on, so the reminder's links match the ones just shown.
        privacyDialog.dismiss()
        showProtocolReminderDialog(act, protocols, rightListener)
    }


    /**
     * Shows a protocol page in a bottom-anchored dialog 80% of the screen tall. Returns false
     * without a dialog when the activity is null or finishing, which is what a link tap gets when
     * its span holds no activity.
     */
    fun showProtocolWebDialog(
        act: Activity?,
        title: String?,
        url: String?
    ): Boolean {
        if (act == null || act.isFinishing)
            return false

        val protocolDialog = BaseDialog(act, PrivacyDialogStyles.DIALOG_STYLE)
        protocolDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val metrics = DisplayMetrics()
        act.windowManager?.defaultDisplay?.getMetrics(metrics)
        val screenHeight = metrics.heightPixels
        val lp = protocolDialog.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // For example, heightPixels of 2400 gives 1920. If the display metrics cannot be read,
        // heightPixels stays 0 and so does the dialog height.
        lp?.height = (screenHeight * 0.8).toInt()
        protocolDialog.window?.attributes = lp
        protocolDialog.window?.setGravity(Gravity.BOTTOM)
        protocolDialog.setCancelable(false)
        val contentView =
            LayoutInflater.from(act).inflate(PrivacyDialogLayouts.USER_PROTOCOL_DIALOG, null)
        val loading = contentView.findViewById<View>(PrivacyDialogIds.LOADING)
        val webView = contentView.findViewById<WebView>(PrivacyDialogIds.WEB)
        val titleView = contentView.findViewById<TextView>(PrivacyDialogIds.TITLE)
        val settings = webView.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        // A colour of 0 is fully transparent, so the layout behind the WebView shows through while
        // the page loads.
        webView.setBackgroundColor(0)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = LoadingWebViewClient(loading)
        titleView.text = title
        // A null url loads an empty string instead.
        webView.loadUrl(url ?: "")
        // The listener returns true for every key, so back only steps the WebView back through its
        // history and never closes the dialog. Together with setCancelable(false), this leaves the
        // close button as the way to dismiss it.
        protocolDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
            }
            true
        }
        val close = contentView.findViewById<View>(PrivacyDialogIds.CLOSE)
        close.setOnClickListener { v ->
            onWebDialogCloseClick(protocolDialog, v)
        }
        protocolDialog.setContentView(contentView)
        protocolDialog.show()
        return true
    }

    private fun onWebDialogCloseClick(protocolDialog: BaseDialog, v: View) {
        protocolDialog.dismiss()
    }

    /**
     * Ties the loading view to page loads: shown when a load starts and hidden when it finishes,
     * so it reappears for each new page navigated to inside the WebView.
     */
    private class LoadingWebViewClient(
        private val loadingView: View
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loadingView.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadingView.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private class ProtocolClickableSpan(
        private val activity: Activity?,
        private val info: ProtocolInfo
    ) : ClickableSpan() {
        /**
         * super applies the default link style first; then the colour is taken from the
         * application context's resources, and the underline and shadow are removed.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = AppContext.instance.context.resources.getColor(PrivacyColors.LINK_COLOR)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }

        override fun onClick(view: View) {
            // The web dialog's title is the bare protocol name, without the 《》 added in the
            // message text.
            showProtocolWebDialog(activity, info.name, info.url)
        }
    }
}
