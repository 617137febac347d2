/*
 * Holds a JSON array string and parses it into a fresh LicenseInfo list on each invocation. It
 * returns null if parsing throws.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

/**
 * @description 用于刷新 licnenseInfo
 */
internal class RefreshLicenseInfoArray(private val json: String) : () -> List<LicenseInfo>? {
    override fun invoke(): List<LicenseInfo>? {
        return try {
            JSON.parseArray(json, LicenseInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
