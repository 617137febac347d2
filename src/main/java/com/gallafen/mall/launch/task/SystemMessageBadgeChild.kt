/*
 * Sets the badge node's key to systemMessage, making it the system-message category.
 */
package com.gallafen.mall.launch.task

import com.algame.badge.count.BadgeCountNode

object SystemMessageBadgeChild : Function1<BadgeCountNode, Unit> {
    override fun invoke(countNode: BadgeCountNode) {
        countNode.setKey("systemMessage")
    }

}
