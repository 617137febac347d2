// Stand-in for the AliGame badge SDK's visibility filter (not served by any registry).
package com.algame.badge.count

/** Decides whether a badge id counts towards a bound (launcher) badge. */
interface BadgeFilter {
    fun shouldShow(badgeId: String?): Boolean
}
