// Stand-in for the AliGame badge SDK's badge tree node (not served by any registry).
package com.algame.badge.count

/**
 * One node of the badge tree: an optional key, its own count and its children. A node's count is its own
 * count plus its children's.
 */
class BadgeCountNode internal constructor(internal val parent: BadgeCountNode?) {
    private var badgeKey: String? = null
    internal var ownCount: Int = 0
    internal val children = ArrayList<BadgeCountNode>()

    fun setKey(key: String) {
        badgeKey = key
    }

    fun getKey(): String? = badgeKey

    /** Adds a child node and lets [init] configure it (key, grandchildren). */
    fun child(init: (BadgeCountNode) -> Unit): BadgeCountNode {
        val node = BadgeCountNode(this)
        children.add(node)
        init(node)
        return node
    }

    internal fun total(): Int = ownCount + children.sumOf { it.total() }

    /** The count over this subtree counting only nodes the filter shows (unkeyed nodes pass through). */
    internal fun filteredTotal(filter: BadgeFilter?): Int {
        val key = badgeKey
        if (filter != null && key != null && !filter.shouldShow(key)) {
            return 0
        }
        return ownCount + children.sumOf { it.filteredTotal(filter) }
    }

    internal fun find(key: String): BadgeCountNode? {
        if (badgeKey == key) return this
        for (c in children) {
            c.find(key)?.let { return it }
        }
        return null
    }

    internal fun each(action: (BadgeCountNode) -> Unit) {
        action(this)
        children.forEach { it.each(action) }
    }
}
