// Stand-in for the AliGame badge SDK's per-badge switch (not served by any registry).
package com.algame.badge.count

interface BadgeEnabledChecker {
    fun isBadgeEnabled(badgeId: String?): Boolean
}
