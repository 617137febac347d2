/*
 * Launches an Alipay payment for an order string and turns the SDK's result string into success,
 * cancel or failure on the given callback, each outcome also sent as a stat event. The SDK call
 * runs inside a runnable handed to MainThreadPoster.execute. The parsed status is then posted back
 * with MainThreadPoster.post before any callback fires.
 */
package pay.alipay

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.gallafen.common.stat.StatTracker
import com.gallafen.pay.PaymentLauncher
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayCallback
import logging.AppLogger
import threading.MainThreadPoster

class AliPayProvider : PaymentLauncher<AliPayInfo> {

    override fun pay(activity: Activity?, payInfo: AliPayInfo, payCallback: IPayCallback?, from: String?) {
        // An empty order string ends the call at once with code 1001 before any SDK object is
        // created, and this callback runs on the caller's thread, unlike the posted outcomes
        // below.
        if (TextUtils.isEmpty(payInfo.getOrderPayInfo())) {
            if (payCallback != null) {
                payCallback.onFail("1001", "订单信息不能为空")
            }
            StatTracker.event("pay_fail")
                .put("type", "alipay")
                .put("from", from)
                .put("code", "1001")
                .put("message", "订单信息不能为空")
                .report()
            return
        }
        val runnable = Runnable {
            try {
                val alipay = PayTask(activity)
                // The returned string is a set of ';'-separated fields such as
                // resultStatus={9000}.
                val resultJson: String = alipay.pay(payInfo.getOrderPayInfo(), true)
                val split = resultJson.split(";".toRegex()).toTypedArray()
                var resultStatus: String? = null
                // If several fields start with resultStatus, the last one wins; if none does,
                // resultStatus stays null and the result falls to the failure branch.
                for (item in split) {
                    if (item.startsWith("resultStatus")) {
                        resultStatus = extractResultField(item, "resultStatus")
                    }
                }
                //切换到主线程处理结果
                MainThreadPoster.post(Runnable {
                    // Both 9000 and 8000 count as success here, so a status of 8000 never reaches
                    // the failure branch.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        if (payCallback != null) {
                            payCallback.onSuccess()
                        }
                        StatTracker.event("pay_success")
                            .put("from", from)
                            .put("type", "alipay")
                            .report()
                        //支付成功
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (payCallback != null) {
                            payCallback.cancel()
                        }
                        StatTracker.event("pay_cancel")
                            .put("type", "alipay")
                            .put("code", "6001")
                            .put("from", from)
                            .put("message", PayResultMessages.message("6001"))
                            .report()
                        //支付取消
                    } else {
                        if (payCallback != null) {
                            // A missing status is reported as code 6004, while the message lookup
                            // still receives null.
                            payCallback.onFail(
                                if (resultStatus != null) resultStatus else "6004",
                                PayResultMessages.message(resultStatus)
                            )
                        }
                        // Only the failure event carries the full order string under value.
                        StatTracker.event("pay_fail")
                            .put("type", "alipay")
                            .put("from", from)
                            .put("code", resultStatus ?: "6004")
                            .put("value", payInfo.getOrderPayInfo())
                            .put("message", PayResultMessages.message(resultStatus))
                            .report()
                        //支付失败
                    }
                })
            } catch (e: NoClassDefFoundError) {
                // NoClassDefFoundError, raised when a class cannot be loaded at runtime, maps to
                // code 11000; only the callback is posted, while the stat event and log are sent
                // from the runnable's own thread.
                MainThreadPoster.post(Runnable {
                    if (payCallback != null) {
                        payCallback.onFail("11000", PayResultMessages.message("11000"))
                    }
                })
                StatTracker.event("pay_fail")
                    .put("type", "alipay")
                    .put("code", "11000")
                    .put("from", from)
                    .put("message", PayResultMessages.message("11000"))
                    .report()
                AppLogger.error(e)
            }
        }
        // Everything from the SDK call onward happens only inside this runnable once it is passed
        // to MainThreadPoster.execute.
        MainThreadPoster.execute(runnable)
    }

    // Returns the text between "name={" and the last "}" of the content.
    private fun extractResultField(content: String, name: String): String? {
        // Null or empty content or name gives null, which pay treats as a failure with code 6004.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(name)) {
            return null
        }

        val key = "$name={"
        return if (content.isNotEmpty()) {
            // For the item resultStatus={9000}, the key is 14 characters long and starts at index
            // 0, and the last } is at index 18, so the result is 9000.
            content.substring(content.indexOf(key) + key.length, content.lastIndexOf("}"))
        } else null
    }
}
