// Stand-in for the Orange remote-config SDK (not served by any registry).
package com.taobao.orange

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Config groups of key/values held in this process. Nothing is fetched from a server: a group has
 * the values [updateConfig] put in it, and a read of a missing key answers its default. Listeners
 * registered for a group hear each update of it.
 */
class OrangeConfig private constructor() {

    fun interface OConfigListener {
        fun onConfigUpdate(groupName: String?, configs: Map<String, String>?)
    }

    private val groups = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<OConfigListener>>()

    fun getConfig(groupName: String?, key: String, defaultValue: String): String =
        groupName?.let { groups[it]?.get(key) } ?: defaultValue

    @JvmName("getConfigOrNull")
    fun getConfig(groupName: String?, key: String, defaultValue: String?): String? =
        groupName?.let { groups[it]?.get(key) } ?: defaultValue

    fun getConfigs(groupName: String): Map<String, String>? = groups[groupName]?.let { HashMap(it) }

    /** Puts [configs] into the group and tells the group's listeners. */
    fun updateConfig(groupName: String, configs: Map<String, String>) {
        groups.getOrPut(groupName) { ConcurrentHashMap() }.putAll(configs)
        val snapshot = getConfigs(groupName)
        listeners[groupName]?.forEach { it.onConfigUpdate(groupName, snapshot) }
    }

    /**
     * Listens to [groupNames]. With [append] true, a group that already holds values is reported
     * to the listener at once.
     */
    fun registerListener(groupNames: Array<String>, listener: OConfigListener, append: Boolean) {
        for (name in groupNames) {
            listeners.getOrPut(name) { CopyOnWriteArrayList() }.add(listener)
            if (append) {
                getConfigs(name)?.let { listener.onConfigUpdate(name, it) }
            }
        }
    }

    fun unregisterListener(groupNames: Array<String>, listener: OConfigListener) {
        for (name in groupNames) {
            listeners[name]?.remove(listener)
        }
    }

    companion object {
        private val INSTANCE = OrangeConfig()

        @JvmStatic
        fun getInstance(): OrangeConfig = INSTANCE
    }
}
