package douyinsdk

import android.app.Activity
import android.content.Intent
import douyinhandler.DouyinEventHandler

/**
 * Entry to Douyin sharing. The Douyin app and its open SDK are not available here, so no request
 * ever reaches Douyin and no Douyin answer ever comes back: [handleIntent] finds none.
 */
class DouyinApi private constructor(private val activity: Activity) {

    /** True when [intent] carried a Douyin answer that went to [handler]; never the case here. */
    fun handleIntent(intent: Intent?, handler: DouyinEventHandler?): Boolean = false

    /** Douyin is not installed here. */
    fun isAppInstalled(): Boolean = false

    companion object {
        @Volatile
        private var config: DouyinConfig? = null

        @JvmStatic
        fun register(config: DouyinConfig): Boolean {
            this.config = config
            return true
        }

        @JvmStatic
        fun create(activity: Activity): DouyinApi = DouyinApi(activity)
    }
}
