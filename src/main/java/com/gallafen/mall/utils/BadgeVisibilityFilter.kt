/*
 * Decides badge visibility from two fixed lists: an id is shown only if it is in tabBadgeIds and
 * not in excludedBadgeIds.
 */
package com.gallafen.mall.utils

import com.algame.badge.count.BadgeFilter

/**
 * 消息小红点过滤
 */
class BadgeVisibilityFilter: BadgeFilter {

    // 需要显示小红点的消息 id
    private val tabBadgeIds = listOf(
        "msgTab",
        "vipMessage",
        "tradeMessage",
        "consultMessage"
    )

    // 排除部分 id
    private val excludedBadgeIds = listOf(
        "systemMessage"
    )

    override fun shouldShow(badgeId: String?): Boolean {
        // 只在指定消息id范围内使用
        if (badgeId in tabBadgeIds) {
            // 如果 badgeId 在排除列表中，则不显示
            if (excludedBadgeIds.any { excluded ->
                    excluded == badgeId
                }
            ) {
                return false
            }
            return true
        }

        // Null and unknown ids fail the membership check and end up here.
        return false
    }

    companion object
}
