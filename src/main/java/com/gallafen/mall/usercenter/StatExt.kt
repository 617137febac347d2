/*
 * Adds the pair only when the value is non-null and its text is non-empty; returns the tracker for
 * chaining.
 */
package com.gallafen.mall.usercenter

import com.gallafen.common.stat.StatTracker

fun StatTracker.putIfNotEmpty(key: String, value: Any?): StatTracker {
    value?.let {
        if (it.toString().isNotEmpty()) {
            add(key, it)// 只有非空，且长度不为0才添加该key-value
        }
    }
    return this
}
