/*
 * Reads the allowed scheme list from app config on every call, parsing it as a JSON string array,
 * with a built-in default array used as the config fallback. A URL passes when its normalised form
 * starts with any non-empty entry.
 */
package com.gallafen.browser.utils

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.JsonUtil
import environment.AppContext

import java.util.Locale

// 判断 url 是否以配置中的 scheme 白名单之一开头
object UrlSchemeWhitelist {

    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    fun isSchemeAllowed(url: String?): Boolean {

        if (InstrumentAPI.support(`$surgeonFlag`, "1347417709")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1347417709", arrayOf(this, url)) as Boolean
        }

        // Null or empty URLs are rejected before any config lookup.
        if (url.isNullOrEmpty()) {
            return false
        }

        val schemes = AppContext.getInstance().getConfig().get(
            "key_scheme_white_list",
            "[\"taohaozhu://\",\"onebibi://\",\"weixin://\",\"ninegame://\",\"biubiu://\",\"jiaoyimao://\"]"
        )

        // Malformed JSON or an empty array leaves an empty list, which rejects every URL.
        val list = try {
            JsonUtil.parseArray(schemes, String::class.java)
        } catch (e: Exception) {
            null
        }


        val whiteList = if (list?.isNotEmpty() == true) {
            list
        } else {
            listOf()
        }

        return whiteList.find { schema ->
            if (schema.isNullOrEmpty()) {
                false
            } else {
                url.lowercase(Locale.ROOT).trimStart().startsWith(schema)
            }
        } != null
    }
}
