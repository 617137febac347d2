/*
 * Launch task that, when run, only registers a trigger action with UsageStatManager and sends
 * nothing itself. Each time that trigger fires, the task asks for the current activity and, if it
 * is a BaseActivity, sends an MTOP request reporting that the app was opened. The reply is only
 * logged, and a failure is neither retried nor queued.
 */
package app.heartbeat

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.aligame.superlaunch.task.o_2
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopRequestInfo
import com.gallafen.common.stat.UsageStatManager
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.g_2
import logging.AppLogger

/**
 * 启动任务：在使用统计触发时上报应用打开
 */
class HeartBeatTask : o_2("InitHeartBeat") {
    override fun run() {
        // The lambda keeps this task instance alive for as long as the trigger stays registered.
        UsageStatManager.getInstance().registerTriggerTask { sendReportOnTrigger(this) }
    }

    private fun reportOpen() {
        val activity: Activity? = g_2.e().c().getCurrentActivity()
        // With no current activity, or one that is not a BaseActivity, this trigger sends no
        // report and nothing is remembered for a later trigger.
        if (activity is BaseActivity) {
            val paramObj = JSONObject()
            paramObj["api"] = "mtop.jym.appserver.app.open.report"
            paramObj["v"] = "1.0"
            DiabloMtopAPI.sendRequest(activity, paramObj, ReportCallback())
        }

    }

    /**
     * Only writes the outcome to the log; no state changes on success or failure.
     */
    private class ReportCallback : MtopCallback<DiabloDataResult<String?>> {
        override fun onFailure(request: MtopRequestInfo, errorCode: String?, errorMessage: String?) {
            AppLogger.warn("InitHeartBeat: onFailure: $errorCode, $errorMessage")
        }

        override fun onSuccess(request: MtopRequestInfo, data: DiabloDataResult<String?>) {
            AppLogger.info("InitHeartBeat: onSuccess: ${data.result}")
        }
    }

    companion object {
        /**
         * 使用统计触发时上报应用打开
         */
        private fun sendReportOnTrigger(task: HeartBeatTask) = task.reportOpen()
    }

}
