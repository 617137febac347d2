/*
 * Startup task that reports device and promotion data on every run and, on its first run per
 * instance, subscribes to remote config changes and to USER push messages. A push of message type
 * 1003 may queue an app-rating dialog on the main thread. That dialog is rate-limited by a stored
 * last-shown time and a fatigue interval read from the message's extension JSON.
 */
package com.gallafen.mall

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.evaluate.EvaluateAppDialogFragment
import com.gallafen.mall.evaluate.EvaluateDTO
import com.gallafen.mall.user.device.UserModel
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.taobao.orange.OrangeConfig
import environment.AppContext
import logging.AppLogger
import threading.MainThreadPoster

class InitUserCenter : LaunchTask("InitUserCenter") {
    /**
     * Prevents the config listener and push observer from being registered twice if this task
     * instance runs again; the two uploads above are not guarded by it.
     */
    private var initialized: Boolean = false
    override fun run() {
        UserModel.uploadDevice("boot")
        UserModel.uploadPromote(1L)

        if (!initialized) {
            initialized = true
            AppLogger.debug("UserCenterServiceImpl init")
            OrangeConfig.getInstance()
                .registerListener(arrayOf("user_center_config"), { key, value -> onConfigChanged(key, value) }, true)
            ServiceLocator.getService(IPushService::class.java)?.registerBizType(arrayOf("USER"), object : IPushMessageObserver {
                override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                    val data = msg?.messageBody?.exts?.prodata?.data?.extension
                    AppLogger.debug("InitUserCenter: bizType:$bizType, msgType:$msgType, data:$data")
                    // 1003 消息触发应用评价弹窗
                    if (msgType != null && msgType == 1003) {
                        // The stored last time is the baseline for the fatigue check; when nothing
                        // is stored the given default is used.
                        val lastPushTime: Long = AppContext.getInstance().getKeyValueStorage().get("evaluate_last_time", 1689844000L)
                        val now: Long = System.currentTimeMillis()
                        val evaluate = JsonUtil.parseObject(
                            msg?.messageBody?.exts?.prodata?.data?.extension,
                            EvaluateDTO::class.java
                        )
                        // 未下发疲劳期时默认 90 天
                        val interval: Long = (evaluate?.fatigueTime ?: 90L * 24 * 60 * 60 * 1000)
                        // Example: without fatigueTime the interval is 90*24*60*60*1000 =
                        // 7,776,000,000 ms, so the dialog is queued only when now minus the
                        // baseline exceeds that.
                        if (now - lastPushTime > interval) {
                            // The timestamp is renewed only when the message does not say the user
                            // has already scored. Otherwise the next 1003 message is checked
                            // against the old time, yet the dialog is still queued this time.
                            if (evaluate?.conditionOfHasScored != true) {
                                AppContext.getInstance().getKeyValueStorage().put("evaluate_last_time", now)
                            }
                            // The dialog is created and enqueued on the main thread, receiving the
                            // raw extension JSON under the evaluate key.
                            MainThreadPoster.post(Runnable {
                                JymWindowQueue.getInstance().enqueue(EvaluateAppDialogFragment().apply {
                                    bundleArguments.putString(
                                        "evaluate",
                                        msg?.messageBody?.exts?.prodata?.data?.extension
                                    )
                                }, immediate = false)
                            })
                        }
                    }
                }

            })
        }
    }

    companion object {
        /**
         * Only logs the changed namespace and the current evaluate_app_time value; the value is
         * not used further here.
         */
        private fun onConfigChanged(key: String?, value: Map<*, *>?) {
            val e = OrangeConfig.getInstance().getConfig(key, "evaluate_app_time", "")
            AppLogger.debug("UserCenterServiceImpl OrangeConfig key-value: $key: $value, value= $e")
        }
    }
}
