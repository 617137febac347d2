// Stand-in for the AliGame badge SDK's badge tree manager (not served by any registry).
package com.algame.badge.count

import android.app.Application
import android.app.Notification
import android.os.Handler
import android.os.Looper
import com.algame.badge.shortuct.ShortcutBadgeManager

/**
 * The badge tree in memory. [buildTree] makes the tree; counts are set per badge id with [setBadgeCount]
 * and summed up the tree; listeners registered for an id hear (on the main thread) when that id's count
 * changes, and once when they register. [bind] ties a badge id to the launcher icon badge through a [BadgeFilter]; an id that no node
 * carries stands for the whole tree (its root).
 */
object BadgeCountManager {
    private val lock = Any()
    private var root: BadgeCountNode = BadgeCountNode(null)
    private val listeners = HashMap<String, MutableList<BadgeChangeListener>>()
    private var boundApp: Application? = null
    private var boundId: String? = null
    private var boundFilter: BadgeFilter? = null
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    val instance: BadgeCountManager
        get() = this

    /** Replaces the tree with a new root that [init] fills in. */
    @JvmStatic
    fun buildTree(init: (BadgeCountNode) -> Unit) {
        val newRoot = BadgeCountNode(null)
        init(newRoot)
        synchronized(lock) { root = newRoot }
        refreshLauncher()
    }

    /** The count of the node keyed [badgeId] (own plus children), 0 if there is none. */
    @JvmStatic
    fun getBadgeCount(badgeId: String): Int = synchronized(lock) { node(badgeId)?.total() ?: 0 }

    /** Sets the own count of the node keyed [badgeId]; the ids whose totals change are announced. */
    @JvmStatic
    fun setBadgeCount(badgeId: String, count: Int) {
        change(badgeId) { it.ownCount = maxOf(0, count) }
    }

    /** Sets the node keyed [badgeId] and everything under it to 0. */
    @JvmStatic
    fun clearBadge(badgeId: String) {
        change(badgeId) { n -> n.each { it.ownCount = 0 } }
    }

    @JvmStatic
    fun registerBadgeListener(badgeId: String, listener: BadgeChangeListener) {
        synchronized(lock) {
            val list = listeners.getOrPut(badgeId) { ArrayList() }
            if (!list.contains(listener)) list.add(listener)
        }
        main.post { listener.badgeChange(badgeId) }
    }

    /** Shows the count of [badgeId] (only nodes [filter] shows) on the launcher icon, now and on every change. */
    @JvmStatic
    fun bind(application: Application, badgeId: String, filter: BadgeFilter?) {
        synchronized(lock) {
            boundApp = application
            boundId = badgeId
            boundFilter = filter
        }
        refreshLauncher()
    }

    /** Puts the bound launcher count on a notification about to be posted. */
    @JvmStatic
    fun applyBadge(notification: Notification) {
        notification.number = boundCount()
    }

    private fun node(badgeId: String): BadgeCountNode? = root.find(badgeId) ?: if (badgeId == boundId) root else null

    private fun change(badgeId: String, edit: (BadgeCountNode) -> Unit) {
        val changed = ArrayList<Pair<String, List<BadgeChangeListener>>>()
        synchronized(lock) {
            val target = node(badgeId) ?: return
            val before = HashMap<BadgeCountNode, Int>()
            root.each { before[it] = it.total() }
            edit(target)
            root.each { n ->
                val key = n.getKey() ?: if (n === root) boundId else null
                if (key != null && before[n] != n.total()) {
                    changed.add(key to ArrayList(listeners[key] ?: emptyList()))
                }
            }
        }
        if (changed.isNotEmpty()) {
            main.post { changed.forEach { (key, ls) -> ls.forEach { it.badgeChange(key) } } }
        }
        refreshLauncher()
    }

    private fun boundCount(): Int = synchronized(lock) {
        val id = boundId ?: return 0
        node(id)?.filteredTotal(boundFilter) ?: 0
    }

    private fun refreshLauncher() {
        val app = synchronized(lock) { boundApp } ?: return
        ShortcutBadgeManager.getInstance().setBadgeCount(app, boundCount())
    }
}
