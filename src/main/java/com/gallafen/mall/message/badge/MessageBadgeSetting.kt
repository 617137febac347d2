/*
 * Decides whether a badge is shown by reading a stored per-badge flag, with true as the fallback.
 */
package com.gallafen.mall.message.badge

import com.algame.badge.count.BadgeEnabledChecker

import environment.AppContext

class MessageBadgeSetting : BadgeEnabledChecker {
    override fun isBadgeEnabled(badgeId: String?): Boolean {
        // A null badgeId produces the key suffix "null".
        return AppContext.instance().storage().get("key_message_setting_${badgeId}", true)
    }
}
