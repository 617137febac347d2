/*
 * Holds a JSON array string and turns it into a list of SecondPartyLogin entries each time the
 * function is invoked. Any exception during parsing yields null.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin

/**
 * @description 用于刷新 SecondPartyLoginConfig
 */
internal class RefreshSecondPartyLoginArray(private val json: String) : () -> List<SecondPartyLogin>? {
    override fun invoke(): List<SecondPartyLogin>? {
        return try {
            JSON.parseArray(json, SecondPartyLogin::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
