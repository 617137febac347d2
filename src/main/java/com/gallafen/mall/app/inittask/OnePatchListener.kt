/*
 * Hot-patch listener that records the start, failure and success of patching as StatTracker events
 * and info log lines. hasPatched and patching do nothing.
 */
package com.gallafen.mall.app.inittask

import com.gallafen.common.stat.StatTracker
import com.r2.diablo.hotpatch.DPatchListener
import logging.AppLogger

class OnePatchListener: DPatchListener {
    override fun hasPatched(isInit: Boolean) {
    }

    override fun patchStart() {
        StatTracker.create("onepatch_start").commit()
        AppLogger.info("InitOnePatch: patch start");
    }

    override fun patchFailed(message: String?) {
        val builder = StatTracker.create("onepatch_failed")
        // The message key is added only when the failure has a message; the event is committed
        // either way.
        if (message != null) {
            builder.put("message", message)
        }
        builder.commit()
        AppLogger.info("InitOnePatch: patch failed, message = " + message);
    }

    override fun patchSuccess() {
        StatTracker.create("onepatch_success").commit()
        AppLogger.info("InitOnePatch: patch success");
    }

    override fun patching(step: String, desc: String) {
    }

}
