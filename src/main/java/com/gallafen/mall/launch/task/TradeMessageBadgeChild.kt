/*
 * Sets the badge node's key to tradeMessage for trade messages.
 */
package com.gallafen.mall.launch.task

import com.algame.badge.count.BadgeCountNode

object TradeMessageBadgeChild : Function1<BadgeCountNode, Unit> {
    override fun invoke(countNode: BadgeCountNode) {
        countNode.setKey("tradeMessage")
    }

}
