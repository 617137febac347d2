/*
 * Triggers SharePasswordParser.parse from two entry points, run and onAppIntoForeground, each of
 * which first lets the shared surgeonFlag handler take the call through InstrumentAPI.
 * onAppIntoBackground does no work of its own beyond that check.
 */
package com.gallafen.mall.parse.utils

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.aligame.superlaunch.task.o_2
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import search.SharePasswordParser

/**
 * Startup task that runs SharePasswordParser.parse(); as an AppStatusListener it also parses again
 * in onAppIntoForeground.
 */
class InitParse : o_2("InitParse"), ActivityStatusManager.AppStatusListener {

    override fun run() {
        // When InstrumentAPI.support accepts surgeonFlag for this id, the call goes to
        // surgeon$dispatch with this as the only argument and the body below is skipped; all three
        // methods here follow that pattern.
        if (InstrumentAPI.support(surgeonFlag, "1110894025")) {
            surgeonFlag!!.`surgeon$dispatch`("1110894025", arrayOf<Any>(this))
            return
        }
        if (ActivityStatusManager.g().j()) {
            //appInForeground
            SharePasswordParser.parse();
        }
        // Runs whether or not the parse above happened.
        ActivityStatusManager.g().m(this);
    }

    override fun onAppIntoForeground() {
        if (InstrumentAPI.support(surgeonFlag, "1999612911")) {
            surgeonFlag!!.`surgeon$dispatch`("1999612911", arrayOf<Any>(this))
            return
        }
        SharePasswordParser.parse();
    }

    override fun onAppIntoBackground() {
        if (InstrumentAPI.support(surgeonFlag, "1371452452")) {
            surgeonFlag!!.`surgeon$dispatch`("1371452452", arrayOf<Any>(this))
            return
        }
    }

    companion object {
        @kotlin.jvm.Transient
        private var surgeonFlag: ISurgeon? = null
        const val TAG = "InitParse"
    }

}
