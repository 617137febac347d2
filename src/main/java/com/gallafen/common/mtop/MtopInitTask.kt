/*
 * Sets up the DiablobaseData networking layer with MTop enabled, taking the environment from
 * AppConfigHolder. A stat helper routes each MTop step callback into reportStep, which turns it
 * into a "request_analysis" event on StatTracker. The initialized flag belongs to each instance,
 * so running the same task again does nothing.
 */
package com.gallafen.common.mtop

import android.text.TextUtils
import appconfig.AppConfigHolder
import config.BuildConstants
import com.aligame.superlaunch.task.o_2
import com.gallafen.common.stat.StatTracker
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings

class MtopInitTask : o_2("InitMtop") {

    /**
     * Set only after initialize and switchEnvMode both return, so an exception from either leaves
     * it false and a later run tries again.
     */
    private var initialized = false

    override fun run() {
        if (!initialized) {
            val settings = DiablobaseDataSettings.Builder()
                .setClientConfig(HashMap())
                .setEnabledMasoX(false)
                .setParameters(HashMap())
                .setEnabledMTop(true)
                .setOnlineAppKeyIndex(0)
                .setDailyAppKeyIndex(2)
                .setEnvType(AppConfigHolder.current.getConfig().env)
                .setInstanceId("tanhao")
                .setStatHelper { tag, action, info -> reportStep(tag, action, info) }
                .setTtid(buildTtid())
                .build()

            DiablobaseData.getInstance().initialize(settings)
            DiablobaseData.getInstance().switchEnvMode(AppConfigHolder.current.getConfig().env)
            initialized = true
        }
    }

    /**
     * A null info map, or a step outside the four that mapStepToStatus knows, sends nothing. For
     * example, step "mtop_response_err" with error_code "E1" commits k3 "failure", code "E1" and
     * the error_msg as message.
     */
    private fun reportStep(tag: String?, action: String?, info: Map<String?, Any?>?) {
        if (info == null) {
            return
        }
        val status = mapStepToStatus(info["step"] as String?)
        // Only the known mtop steps are reported
        if (!TextUtils.isEmpty(status)) {
            val tracker = StatTracker
                .newEvent("request_analysis")
                .put("k2", info["api"])
                .put("k3", status)
                .put("k6", info["trace_id"])
                .put("k9", info["eagleeye_traceId"])
                .put("type", "diablo_mtop")
            // Duration and error code are added only when they are non-empty strings, so a success
            // without an error_code leaves both code and message off.
            val duration = info["dur"] as String?
            if (!TextUtils.isEmpty(duration)) {
                tracker.put("duration", duration)
            }
            val errorCode = info["error_code"] as String?
            if (!TextUtils.isEmpty(errorCode)) {
                tracker.put("code", errorCode).put("message", info["error_msg"])
            }
            tracker.commit()
        }
    }

    /**
     * Any other step, null included, gives null, which the isEmpty check in reportStep skips.
     */
    private fun mapStepToStatus(step: String?): String? {
        var status: String? = null
        when (step) {
            "pre_call" -> status = "start"
            "mtop_response" -> status = "success"
            "mtop_response_err" -> status = "failure"
            "mtop_cancel" -> status = "cancel"
        }
        return status
    }

    /**
     * The ChannelUtil.a() value is joined by '@' to a fixed suffix that carries
     * BuildConstants.versionName.
     */
    private fun buildTtid(): String {
        return ChannelUtil.a() + "@tanhao_android_${BuildConstants.versionName}_tanhao"
    }

    companion object
}
