// Stand-in for the Diablo user-track (UT analytics) SDK, named as its callers name it (not served by any registry).
package com.r2.diablo.sdk.diablousertrack

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Collects the app's user-track events: page appear (e), page disappear (f) and the click / expose /
 * custom / developer events (g). Each event carries the global properties (i) and the user
 * properties (k) as they stand when it is sent. There is no collector server here, so the events
 * are kept (the last [MAX_EVENTS]) and handed to the registered listeners.
 */
@Suppress("ClassName", "FunctionName")
object DiabloUserTrack {

    const val TYPE_PAGE_APPEAR = "page_appear"
    const val TYPE_PAGE_DISAPPEAR = "page_disappear"
    const val TYPE_CLICK = "click"
    const val TYPE_EXPOSE = "expose"
    const val TYPE_CUSTOM = "custom"
    const val TYPE_DEVELOPER = "developer"

    private const val MAX_EVENTS = 200

    /** One sent event: its type, page name, page id, action id and properties. */
    class Event(
        val type: String,
        val pageName: String?,
        val pageId: String?,
        val actionId: String?,
        val properties: Map<String, String?>
    ) {
        override fun toString(): String = "Event($type, page=$pageName, pageId=$pageId, action=$actionId, $properties)"
    }

    fun interface Listener {
        fun onEvent(event: Event)
    }

    /** The fields every event builder has. */
    open class a_2 internal constructor(internal val type: String) {
        internal var pageName: String? = null
        internal var pageId: String? = null
        internal var actionId: String? = null
        internal val properties = LinkedHashMap<String, String?>()

        open fun withPageName(pageName: String?): a_2 = apply { this.pageName = pageName }
        open fun withPageId(pageId: String?): a_2 = apply { this.pageId = pageId }
        open fun withActionId(actionId: String?): a_2 = apply { this.actionId = actionId }
        open fun withProperty(key: String, value: String?): a_2 = apply { properties[key] = value }
        open fun withProperties(values: Map<String, String?>?): a_2 = apply { values?.let { properties.putAll(it) } }
    }

    class ClickEventBuilder : a_2(TYPE_CLICK)
    class ExposeEventBuilder : a_2(TYPE_EXPOSE)
    class CustomEventBuilder : a_2(TYPE_CUSTOM)
    class DeveloperEventBuilder : a_2(TYPE_DEVELOPER)

    /** The page-disappear event; its spm is sent as "spm-cnt". */
    class PageEventBuilder : a_2(TYPE_PAGE_DISAPPEAR) {
        fun withSpmCurrent(spm: String?): PageEventBuilder = apply { properties["spm-cnt"] = spm }
        override fun withPageName(pageName: String?): PageEventBuilder { super.withPageName(pageName); return this }
        override fun withPageId(pageId: String?): PageEventBuilder { super.withPageId(pageId); return this }
        override fun withProperty(key: String, value: String?): PageEventBuilder { super.withProperty(key, value); return this }
        override fun withProperties(values: Map<String, String?>?): PageEventBuilder { super.withProperties(values); return this }
    }

    private val globalProperties = LinkedHashMap<String, String>()
    private val userProperties = LinkedHashMap<String, String>()
    private val events = ArrayList<Event>()
    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var initialized = false

    /** Starts tracking. */
    @JvmStatic
    fun j() {
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    /** Page appear. */
    @JvmStatic
    fun e(pageName: String?) {
        record(Event(TYPE_PAGE_APPEAR, pageName, null, null, properties(emptyMap())))
    }

    /** Page disappear. */
    @JvmStatic
    fun f(builder: PageEventBuilder) = send(builder)

    /** Click, expose, custom and developer events. */
    @JvmStatic
    fun g(builder: a_2) = send(builder)

    /** Global properties, sent with every later event; a null value map changes nothing. */
    @JvmStatic
    fun i(values: Map<String, String>?) {
        synchronized(this) { values?.let { globalProperties.putAll(it) } }
    }

    /** User properties (user id and the like), sent with every later event. */
    @JvmStatic
    fun k(values: Map<String, String>?) {
        synchronized(this) { values?.let { userProperties.putAll(it) } }
    }

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The events sent so far (at most the last 200), oldest first. */
    @JvmStatic
    fun getEvents(): List<Event> = synchronized(this) { ArrayList(events) }

    private fun send(builder: a_2) {
        record(Event(builder.type, builder.pageName, builder.pageId, builder.actionId, properties(builder.properties)))
    }

    private fun properties(own: Map<String, String?>): Map<String, String?> = synchronized(this) {
        LinkedHashMap<String, String?>(globalProperties).apply { putAll(userProperties); putAll(own) }
    }

    private fun record(event: Event) {
        if (!initialized) return
        synchronized(this) {
            if (events.size >= MAX_EVENTS) events.removeAt(0)
            events.add(event)
        }
        listeners.forEach { it.onEvent(event) }
    }
}
