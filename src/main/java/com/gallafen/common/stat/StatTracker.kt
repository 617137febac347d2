package com.gallafen.common.stat

import logging.AppLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One business-log event: an action name, its kind (custom event, click, exposure, tech), an spm
 * ("a.b.c.d": app, page, block, position), page fields and free arguments.
 *
 * Build it with one of the factories (event/newEvent/create/track/begin, click/clickEvent,
 * exposure/show/showEvent, makeTech ...), add fields with the chained setters, and end it with
 * commit / send / report, which hand it to the registered [Listener]s and the log. Events committed
 * before [enableBizLog] is called are held and delivered once it is.
 */
class StatTracker @JvmOverloads constructor(
    action: String? = "",
    eventId: String = EVENT_CUSTOM,
    biz: String = BIZ_STAT
) {

    private val fields = LinkedHashMap<String, String?>()
    private val args = LinkedHashMap<String, Any?>()

    @Volatile
    private var committed = false

    init {
        fields[KEY_ACTION] = action ?: ""
        fields[KEY_EVENT_ID] = eventId
        fields[KEY_BIZ] = biz
    }

    fun interface Listener {
        fun onCommit(tracker: StatTracker)
    }

    // ---- reading ----

    /** The free arguments, in the order they were added. */
    fun getArgs(): Map<String, Any?> = args

    /** A field (ac_action, event_id, spm_cnt, spm_url, spm_pre, page, biz) or else an argument. */
    fun getString(key: String): String? =
        if (fields.containsKey(key)) fields[key] else args[key]?.toString()

    fun getAction(): String = fields[KEY_ACTION] ?: ""

    fun getEventId(): String = fields[KEY_EVENT_ID] ?: ""

    fun getSpm(): String? = fields[KEY_SPM_CNT]

    fun isCommitted(): Boolean = committed

    // ---- kind, for the instance forms ----

    fun click(spm: String?, page: Any?): StatTracker =
        setAction(ACTION_CLICK, EVENT_CLICK).setSpm(spm, page)

    fun show(spm: String?, page: Any?): StatTracker =
        setAction(ACTION_SHOW, EVENT_SHOW).setSpm(spm, page)

    fun exposure(spm: String?, page: Any?): StatTracker = show(spm, page)

    private fun setAction(action: String, eventId: String): StatTracker {
        fields[KEY_ACTION] = action
        fields[KEY_EVENT_ID] = eventId
        return this
    }

    // ---- arguments ----

    fun put(key: String, value: Any?): StatTracker {
        args[key] = value
        return this
    }

    fun add(key: String, value: Any?): StatTracker = put(key, value)
    fun addArg(key: String, value: Any?): StatTracker = put(key, value)
    fun addParam(key: String, value: Any?): StatTracker = put(key, value)
    fun putArg(key: String, value: Any?): StatTracker = put(key, value)
    fun putParam(key: String, value: Any?): StatTracker = put(key, value)
    fun param(key: String, value: Any?): StatTracker = put(key, value)
    fun withParam(key: String, value: Any?): StatTracker = put(key, value)
    fun setFeild(key: String, value: Any?): StatTracker = put(key, value)
    fun setField(key: String, value: Any?): StatTracker = put(key, value)
    fun withArg(key: String, value: Any?): StatTracker = put(key, value)

    fun putAll(map: Map<String, Any?>?): StatTracker {
        map?.forEach { (k, v) -> args[k] = v }
        return this
    }

    fun addParams(map: Map<String, Any?>?): StatTracker = putAll(map)
    fun putArgs(map: Map<String, Any?>?): StatTracker = putAll(map)
    fun withParams(map: Map<String, Any?>?): StatTracker = putAll(map)
    fun setBizParams(map: Map<String, Any?>?): StatTracker = putAll(map)
    fun setArgs(map: Map<String, Any?>?): StatTracker = putAll(map)

    // ---- spm and page ----

    /** The full spm ("a.b.c.d"); fewer parts are kept as given. */
    fun setSpm(spm: String?): StatTracker {
        fields[KEY_SPM_CNT] = spm
        return this
    }

    /** The full spm of an element of [page]; the page's name goes in too. */
    fun setSpm(spm: String?, page: Any?): StatTracker {
        setSpm(spm)
        pageName(page)?.let { fields[KEY_PAGE] = it }
        return this
    }

    /** page, block and position: spm "tanhao.page.block.position". */
    fun setSpm(page: String?, block: String?, position: String?): StatTracker =
        setSpm(buildSpm(page, block, position)).also { fields[KEY_PAGE] = page }

    fun withSpm(spm: String?): StatTracker = setSpm(spm)
    fun withSpm(spm: String?, page: Any?): StatTracker = setSpm(spm, page)
    fun addSpm(spm: String?): StatTracker = setSpm(spm)
    fun setPageSpm(spm: String?): StatTracker = setSpm(spm)
    fun setPageSpm(spm: String?, page: Any?): StatTracker = setSpm(spm, page)
    fun setPageSpm(spm: String?, page: String?): StatTracker = setSpm(spm).setPage(page)
    fun spm(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    fun spm(spm: String?, page: Any?): StatTracker = setSpm(spm, page)
    fun setArgs(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    fun setPosition(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    fun setLocation(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    fun location(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    fun withParams(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)
    /** page, spm and the referring spm url / pre spm. */
    fun addSpm(page: String?, spm: String?, spmUrl: String?, spmPre: String?): StatTracker =
        setPageInfo(page, spm, spmUrl, spmPre)
    fun setPropertyList(page: String?): StatTracker = setPage(page)
    fun addParams(key: String, value: Any?): StatTracker = put(key, value)

    /** The name of a page: a [PageStatProvider]'s biz-log name, or the text given. */
    private fun pageName(page: Any?): String? = when (page) {
        is PageStatProvider -> page.getBizLogPageName()
        is CharSequence -> page.toString()
        else -> null
    }

    fun setPage(page: String?): StatTracker {
        fields[KEY_PAGE] = page
        return this
    }

    fun setPage(page: Any?): StatTracker = setPage(pageName(page))
    fun withPage(page: String?): StatTracker = setPage(page)
    fun withPage(page: Any?): StatTracker = setPage(page)

    /** The spm of the page and the page itself (its name goes in too), as the web page sends them. */
    fun withPage(spm: String?, page: Any?): StatTracker = setSpm(spm, page)
    fun addPage(page: String?): StatTracker = setPage(page)
    fun addPage(page: Any?): StatTracker = setPage(page)
    fun addPage(page: String?, block: String?, position: String?): StatTracker = setSpm(page, block, position)

    /** The page name and its spm, plus the spm of the page before (url) and the one before that (pre). */
    @JvmOverloads
    fun setPageInfo(page: String?, spm: String?, spmUrl: String? = null, spmPre: String? = null): StatTracker {
        fields[KEY_PAGE] = page
        fields[KEY_SPM_CNT] = spm
        fields[KEY_SPM_URL] = spmUrl
        fields[KEY_SPM_PRE] = spmPre
        return this
    }

    fun setPage(page: String?, spm: String?, spmUrl: String?, spmPre: String?): StatTracker =
        setPageInfo(page, spm, spmUrl, spmPre)

    @JvmOverloads
    fun withPageInfo(page: String?, spm: String?, spmUrl: String? = null, spmPre: String? = null): StatTracker =
        setPageInfo(page, spm, spmUrl, spmPre)

    fun setSpmUrl(spmUrl: String?): StatTracker {
        fields[KEY_SPM_URL] = spmUrl
        return this
    }

    fun setSpmPre(spmPre: String?): StatTracker {
        fields[KEY_SPM_PRE] = spmPre
        return this
    }

    // ---- ending ----

    /** Hands the event on once; later calls on the same event do nothing. */
    fun commit() {
        if (committed) return
        committed = true
        dispatch(this)
    }

    fun send() = commit()

    fun report() = commit()

    override fun toString(): String {
        return "StatTracker(" + fields.entries.filter { it.value != null }
            .joinToString(", ") { it.key + "=" + it.value } + ", args=" + args + ")"
    }

    companion object {
        const val KEY_ACTION = "ac_action"
        const val KEY_EVENT_ID = "event_id"
        const val KEY_SPM_CNT = "spm_cnt"
        const val KEY_SPM_URL = "spm_url"
        const val KEY_SPM_PRE = "spm_pre"
        const val KEY_PAGE = "page"
        const val KEY_BIZ = "biz"

        /** Event ids: custom event, click, exposure. */
        const val EVENT_CUSTOM = "19999"
        const val EVENT_CLICK = "2101"
        const val EVENT_SHOW = "2201"

        const val BIZ_STAT = "stat"
        const val BIZ_TECH = "tech"

        const val ACTION_CLICK = "click"
        const val ACTION_SHOW = "show"

        /** The spm "a" part of every page of the app. */
        const val SPM_A = "tanhao"

        private const val MAX_PENDING = 500

        private val listeners = CopyOnWriteArrayList<Listener>()
        private val pending = ArrayList<StatTracker>()

        @Volatile
        private var enabled = false

        // ---- factories ----

        @JvmStatic
        fun event(action: String?): StatTracker = StatTracker(action)

        @JvmStatic
        fun newEvent(action: String?): StatTracker = StatTracker(action)

        @JvmStatic
        @JvmOverloads
        fun create(action: String? = ""): StatTracker = StatTracker(action)

        @JvmStatic
        fun begin(action: String?): StatTracker = StatTracker(action)

        @JvmStatic
        fun track(action: String?): StatTracker = StatTracker(action)

        @JvmStatic
        fun makeEvent(action: String?): StatTracker = StatTracker(action)

        /** A technical (non-business) event. */
        @JvmStatic
        fun makeTech(action: String?): StatTracker = StatTracker(action, EVENT_CUSTOM, BIZ_TECH)

        @JvmStatic
        fun instance(): StatTracker = StatTracker()

        @JvmStatic
        @JvmOverloads
        fun click(action: String? = ACTION_CLICK): StatTracker = StatTracker(action, EVENT_CLICK)

        @JvmStatic
        @JvmOverloads
        fun clickEvent(action: String? = ACTION_CLICK): StatTracker = click(action)

        @JvmStatic
        @JvmOverloads
        fun newClickEvent(action: String? = ACTION_CLICK): StatTracker = click(action)

        @JvmStatic
        @JvmOverloads
        fun makeClick(action: String? = ACTION_CLICK): StatTracker = click(action)

        @JvmStatic
        @JvmOverloads
        fun exposure(action: String? = ACTION_SHOW): StatTracker = StatTracker(action, EVENT_SHOW)

        @JvmStatic
        @JvmOverloads
        fun show(action: String? = ACTION_SHOW): StatTracker = exposure(action)

        @JvmStatic
        @JvmOverloads
        fun showEvent(action: String? = ACTION_SHOW): StatTracker = exposure(action)

        @JvmStatic
        @JvmOverloads
        fun newShowEvent(action: String? = ACTION_SHOW): StatTracker = exposure(action)

        @JvmStatic
        @JvmOverloads
        fun makeShow(action: String? = ACTION_SHOW): StatTracker = exposure(action)

        /** Exposure of the notification-permission prompt. */
        @JvmStatic
        fun showPermission(): StatTracker = exposure().put("item_type", "permission")

        /** Click on the notification-permission prompt. */
        @JvmStatic
        fun clickPermission(): StatTracker = click().put("item_type", "permission")

        // ---- spm ----

        @JvmStatic
        fun buildSpm(page: String?, block: String?, position: String?): String =
            SPM_A + "." + (page ?: "") + "." + (block ?: "") + "." + (position ?: "")

        /** The four parts of an spm; missing parts are empty. Null for a null spm. */
        @JvmStatic
        fun spmArray(spm: String?): Array<String>? {
            if (spm == null) return null
            val parts = spm.split('.').toMutableList()
            while (parts.size < 4) parts.add("")
            return parts.toTypedArray()
        }

        // ---- delivery ----

        /** Switches business logging on; events committed before are delivered now. */
        @JvmStatic
        fun enableBizLog() {
            val held: List<StatTracker>
            synchronized(pending) {
                if (enabled) return
                enabled = true
                held = ArrayList(pending)
                pending.clear()
            }
            held.forEach { deliver(it) }
        }

        @JvmStatic
        fun isBizLogEnabled(): Boolean = enabled

        @JvmStatic
        fun addListener(listener: Listener) {
            listeners.addIfAbsent(listener)
        }

        @JvmStatic
        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        private fun dispatch(tracker: StatTracker) {
            synchronized(pending) {
                if (!enabled) {
                    if (pending.size >= MAX_PENDING) pending.removeAt(0)
                    pending.add(tracker)
                    return
                }
            }
            deliver(tracker)
        }

        private fun deliver(tracker: StatTracker) {
            AppLogger.debug("stat $tracker")
            for (listener in listeners) {
                try {
                    listener.onCommit(tracker)
                } catch (e: Exception) {
                    AppLogger.error(e)
                }
            }
        }
    }
}
