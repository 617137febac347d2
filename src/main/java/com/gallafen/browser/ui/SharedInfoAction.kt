/*
 * Runs a share request built from page parameters. When invoked, it converts the JSON params into
 * a ShareBean and passes it to the IShareService found through the ServiceLocator. When the share
 * reports back, it calls the page JavaScript function named in the bean with a success flag and
 * the platform. Both the action and its result lambda are first offered to the surgeon dispatcher,
 * which, when supported, replaces them entirely.
 */
package com.gallafen.browser.ui

import com.alibaba.fastjson.JSONObject
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtil

import java.util.LinkedHashMap

class SharedInfoAction internal constructor(
    private val params: JSONObject,
    private val fragment: UcWebFragment
) : () -> Unit {
    override fun invoke() {
        val surgeonFlag = `$surgeonFlag`

        if (InstrumentAPI.support(surgeonFlag, "-464359089")) {
            surgeonFlag!!.`surgeon$dispatch`("-464359089", arrayOf(this))
            return
        }

        // If conversion yields null, nothing is shared and no callback fires. A missing share
        // service is also skipped without error.
        val bean = params.toJavaObject(
            ShareBean::class.java
        )
        if (bean != null) {
            ServiceLocator.getService(IShareService::class.java)?.share(
                bean,
                { platform, status ->
                    val surgeonFlag1 = `$surgeonFlag`

                    // The dispatched form receives the bean, fragment, platform and status rather
                    // than this, so a replacement has everything needed to answer the page.
                    if (InstrumentAPI.support(surgeonFlag1, "910749637")) {
                        surgeonFlag1!!.`surgeon$dispatch`(
                            "910749637",
                            arrayOf(
                                bean,
                                fragment,
                                platform,
                                status
                            )
                        )
                        return@share
                    }

                    // Without a callback name in the bean, the share result is dropped.
                    val callback = bean.callback
                    if (callback != null) {
                        val resultMap =
                            LinkedHashMap<String, Any?>()
                        // Only status 1 counts as success; any other value reports false to the
                        // page.
                        resultMap.put(
                            "success",
                            status == 1
                        )
                        val dataMap =
                            LinkedHashMap<String, Any?>()
                        dataMap.put("platform", platform)
                        resultMap.put("data", dataMap)
                        // The page's callback is called with the result object, e.g.
                        // cb({"success":true,"data":{"platform":p}}). LinkedHashMap keeps success
                        // before data.
                        fragment.evaluateJavascript(
                            callback + "(" + JsonUtil.toJsonString(
                                resultMap
                            ) + ")"
                        )
                    }
                }
            )
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
