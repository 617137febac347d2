/*
 * Implements the same nested-scroll handler but allows scrolling in both directions without any
 * check. The exception is when the surgeon dispatcher is supported for a method's key; then that
 * dispatcher's Boolean result is returned instead.
 */
package com.gallafen.browser.ui

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.browser.ucwebview.WebNestedScrollView

class PermissiveScrollChecker internal constructor() : WebNestedScrollView.NestedScrollHandler {
    override fun canScrollDown(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "912806016")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("912806016", arrayOf(this)) as Boolean
        }
        return true
    }

    override fun canScrollUp(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "1040064039")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1040064039", arrayOf(this)) as Boolean
        }
        return true
    }

    companion object {
        /**
         * The flag is read by both methods before they fall back to returning true.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
