/*
 * Starts the share sheet activity by class name, passing the ShareBean's fields as Intent extras.
 * It keeps the caller's callback in a field that the share sheet later answers. Each call
 * overwrites that field before the activity starts, so the field always holds the callback of the
 * newest share.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import environment.AppContext

/**
 * Opens ShareActivity (the share sheet) with the bean's content and keeps the caller's callback in
 * [sShareCallback], where ShareActivity answers it once and clears it. A newer share replaces an
 * unanswered older callback.
 */
@ServiceRegister(serviceInterface = IShareService::class)
class ShareService : IShareService {

    /**
     * Volatile, so a write made here is visible to the code that later reads and answers the
     * callback.
     */
    @Volatile
    var sShareCallback: ShareCallback? = null

    override fun share(bean: ShareBean, callback: ((String?, Int) -> Unit)?) {
        // Adapts the Kotlin function to a ShareCallback; a null callback leaves the field null and
        // drops any older one.
        sShareCallback = callback?.let { cb -> ShareCallback { platform, statusCode -> cb(platform, statusCode) } }
        val current: Activity? = GundamEnvironmentHolder.getInstance().environment.currentActivity
        // Falls back to the Application context when no activity is in front.
        val context: Context = current ?: AppContext.getInstance().getApplication()
        // The activity is named as a string, so this class needs no compile-time reference to it.
        val intent = Intent().setClassName(context, SHARE_ACTIVITY).apply {
            putExtra("title", bean.title)
            putExtra("content", bean.content)
            putExtra("imgUrl", bean.imgUrl)
            putExtra("url", bean.targetUrl)
            putExtra("logoId", bean.logoId)
            putExtra("platFormList", bean.platformList)
            putExtra("isNewStyleShare", bean.isNewStyleShare)
            // posterParams crosses as a JSON string and is added only when present.
            bean.posterParams?.let { putExtra("posterParams", it.toJSONString()) }
            // Starting an activity from the Application context requires a new task, so the flag
            // is set only on that fallback path.
            if (current == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * A new handler on each call; the handler holds no state between calls.
     */
    override fun getShareBridgeHandler(): BaseBridgeHandler = ShareBridgeHandler()

    private companion object {
        const val SHARE_ACTIVITY = "com.gallafen.mall.share.ShareActivity"
    }
}
