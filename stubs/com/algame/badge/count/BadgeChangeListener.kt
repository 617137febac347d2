// Stand-in for the AliGame badge SDK's change listener (not served by any registry).
package com.algame.badge.count

/** Told with the badge id whose count changed. */
interface BadgeChangeListener {
    fun badgeChange(badgeId: String)
}
