package com.gallafen.pay.ali

import androidx.annotation.Keep

/**
 * The answer of an Alipay account authorisation, as the page receives it in JSON: resultStatus
 * (9000 authorised, 6001 cancelled, ...), memo, the raw result text, and from it resultCode,
 * authCode and alipayOpenId. Built from the SDK's result map, or from its "k={v};k={v}" text
 * (an error text without that form becomes the memo).
 */
@Keep
class AuthResult {
    var resultStatus: String? = null
    var memo: String? = null
    var result: String? = null
    var resultCode: String? = null
    var authCode: String? = null
    var alipayOpenId: String? = null

    constructor(rawResult: Map<String, String?>?) {
        resultStatus = rawResult?.get("resultStatus")
        memo = rawResult?.get("memo")
        result = rawResult?.get("result")
        parseResult()
    }

    constructor(rawText: String?) : this(parseText(rawText)) {
        if (resultStatus == null && memo == null && result == null) {
            memo = rawText
        }
    }

    /** result is "&"-joined pairs, e.g. "success=true&result_code=200&auth_code=X&alipay_open_id=Y". */
    private fun parseResult() {
        val text = result ?: return
        for (pair in text.split("&")) {
            val i = pair.indexOf('=')
            if (i <= 0) continue
            val value = pair.substring(i + 1).trim('"')
            when (pair.substring(0, i)) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
                "alipay_open_id" -> alipayOpenId = value
            }
        }
    }

    override fun toString(): String =
        "resultStatus={$resultStatus};memo={$memo};result={$result}"

    private companion object {
        fun parseText(text: String?): Map<String, String?> {
            val map = LinkedHashMap<String, String?>()
            if (text.isNullOrEmpty()) return map
            for (item in text.split(";")) {
                val start = item.indexOf("={")
                val end = item.lastIndexOf("}")
                if (start > 0 && end > start) {
                    map[item.substring(0, start).trim()] = item.substring(start + 2, end)
                }
            }
            return map
        }
    }
}
