/*
 * A mutable holder for a protocol's name, url and update time, where every field is nullable and
 * defaults to null.
 */
package com.gallafen.privacy

import androidx.annotation.Keep

/**
 * 更新传递的内容信息
 *
 */
@Keep
class ProtocolInfo(
        var name: String? = null,
        var url: String? = null,
        var updateTime: Long? = null
) {

    /**
     * Maps a missing update time to 0, so callers get a non-null Long.
     */
    val updateTimeOrZero: Long
        get() = updateTime ?: 0L

    override fun toString(): String {
        return "PrivacyInfo(name=$name, url=$url, updateTime=$updateTime)"
    }
}
