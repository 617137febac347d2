/*
 * Sets the badge node's key to consultMessage, making it the consult-message category.
 */
package com.gallafen.mall.launch.task

import com.algame.badge.count.BadgeCountNode

object ConsultMessageBadgeChild : Function1<BadgeCountNode, Unit> {
    override fun invoke(countNode: BadgeCountNode) {
        countNode.setKey("consultMessage")
    }

}
