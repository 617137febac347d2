package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class RefreshBooleanConfig1(private val json: String) : () -> Any? {
    override fun invoke(): Any? {
        return try {
            // Parses into the boxed Boolean; any parse exception makes the result null.
            JSON.parseObject(json, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            null
        }
    }
}
