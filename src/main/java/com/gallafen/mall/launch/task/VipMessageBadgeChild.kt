/*
 * Sets the badge node's key to vipMessage for VIP messages.
 */
package com.gallafen.mall.launch.task

import com.algame.badge.count.BadgeCountNode

object VipMessageBadgeChild : Function1<BadgeCountNode, Unit> {
    override fun invoke(countNode: BadgeCountNode) {
        countNode.setKey("vipMessage")
    }

}
