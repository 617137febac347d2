/*
 * Turns a StatTracker's arguments into DiabloUserTrack calls. commit converts each argument to a
 * string and splits spm_cnt through StatTracker.spmArray into the page name, page id and action
 * id. It then branches on ac_action for page appear and disappear, and on event_id for click,
 * expose, custom and developer events. Companion fields keep page state across calls: the hash of
 * the current page, and a pending page that appeared while another was current, which is reported
 * when a disappear clears the current one.
 */
package com.gallafen.common.stat

import android.text.TextUtils
import com.r2.diablo.arch.library.base.util.g_2
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack
import logging.AppLogger
import java.net.URLEncoder

class UserTrackAdapter {
    companion object {
        /**
         * Hash in the form pageName_page_hash_code of the page last handed to DiabloUserTrack.e;
         * null when there is none.
         */
        private var pageHash: String? = null
        private var pageName: String? = null
        /**
         * Hash of a page whose appear arrived while pageHash was set; pageName holds that page's
         * name until the next page_disappear.
         */
        private var pendingPageHash: String? = null

        /**
         * Needs spm_cnt to yield at least two parts, and four unless event_id is "2001".
         */
        fun commit(bizLogBuilder: StatTracker) {
            // A missing flag counts as "false"
            if ("false" == (bizLogBuilder.getArgs()?.get("ignore_native_ut_log") ?: "false")) {
                // Stays null when the builder has no args and is passed on that way to
                // withProperties.
                var params: HashMap<String, String>? = null
                val args = bizLogBuilder.getArgs()
                if (args != null) {
                    params = HashMap()
                    for ((key, value1) in args.entries) {
                        // Numbers, booleans, chars and character sequences use toString; any other
                        // value goes through g_2.d.
                        var value: String = if (value1 !is Number && value1 !is Boolean && value1 !is CharSequence && value1 !is Char) {
                            g_2.d(value1)
                        } else {
                            value1.toString()
                        }
                        // Only the "url" argument is encoded, for example "a b&c" becomes
                        // "a+b%26c".
                        if ("url" == key) value = URLEncoder.encode(value, "utf-8")
                        params[key] = value
                    }
                }
                val event = bizLogBuilder.getString("ac_action")
                val logId = bizLogBuilder.getString("event_id")
                val spmCurrent = bizLogBuilder.getString("spm_cnt")
                val bizSpmUrl = bizLogBuilder.getString("spm_url")
                val bizSpmPre = bizLogBuilder.getString("spm_pre")
                val spmCnts = StatTracker.spmArray(spmCurrent)
                // If spmArray returns [a, b, c, d], the page name is "a_b", and with
                // page_hash_code 42 the hash is "a_b_42".
                val pageName = spmCnts!![0] + "_" + spmCnts[1]
                val pageHash = pageName + "_" + bizLogBuilder.getArgs()?.get("page_hash_code")
                // Event 2001 uses the first two parts. Otherwise a digits-only fourth part is
                // dropped: [a,b,c,5] gives "b_c", while [a,b,c,d] gives "b_c_d".
                val spmId = when (logId) {
                    "2001" -> spmCnts[0] + "_" + spmCnts[1]
                    else -> if (TextUtils.isDigitsOnly(spmCnts[3])) {
                        spmCnts[1] + "_" + spmCnts[2]
                    } else {
                        spmCnts[1] + "_" + spmCnts[2] + "_" + spmCnts[3]
                    }
                }
                AppLogger.debug("DiabloUserTrackAdapter commit action=$event, event=$logId, pageName=$pageName, actionId=$spmId, spmUrl=$bizSpmUrl, spmPre=$bizSpmPre, args=$params")
                if ("page_appear" == event) {
                    // The first page to appear is passed on at once and becomes the current page.
                    if (UserTrackAdapter.pageHash == null) {
                        UserTrackAdapter.pageHash = pageHash
                        DiabloUserTrack.e(pageName)
                        AppLogger.debug("DiabloUserTrackAdapter pageAppear 0 pageName=$pageName, spmUrl=$bizSpmUrl, spmPre=$bizSpmPre")
                    } else {
                        // Another page is still shown; report this one once that page disappears
                        pendingPageHash = pageHash
                        UserTrackAdapter.pageName = pageName
                    }
                } else if ("page_disappear" == event) {
                    // Every disappear is sent with that page's own spm values and all args,
                    // whether or not it matches the current hash.
                    val builder = DiabloUserTrack.PageEventBuilder()
                    builder.withSpmCurrent(spmCurrent)
                        .withPageName(pageName)
                        .withPageId(spmCnts[1])
                        .withProperty("spm-url", bizSpmUrl)
                        .withProperty("spm-pre", bizSpmPre)
                        .withProperties(params)
                    DiabloUserTrack.f(builder)
                    AppLogger.debug("DiabloUserTrackAdapter pageDisappear pageName=$pageName, spmUrl=$bizSpmUrl, spmPre=$bizSpmPre")
                    if (UserTrackAdapter.pageHash != null && UserTrackAdapter.pageHash == pageHash) {
                        UserTrackAdapter.pageHash = null
                    }
                    // The pending page becomes current and is reported only once the current page
                    // has been cleared.
                    if (pendingPageHash != null && UserTrackAdapter.pageHash == null) {
                        // For example, appear A, appear B, then disappear A: A's hash is cleared,
                        // then B becomes current and DiabloUserTrack.e gets B's name.
                        UserTrackAdapter.pageHash = pendingPageHash
                        DiabloUserTrack.e(UserTrackAdapter.pageName)
                        AppLogger.debug("DiabloUserTrackAdapter pageAppear 1 pageName=" + UserTrackAdapter.pageName)
                    }
                    // Cleared after every disappear, whether or not the pending page was passed
                    // on.
                    pendingPageHash = null
                    UserTrackAdapter.pageName = null
                } else if ("2101" == logId) {
                    // Click (2101), expose (2201) and custom (19999) events are built the same
                    // way: the second spm part as page id, the action id from above, and spm-cnt,
                    // spm-url and spm-pre as properties.
                    val builder: DiabloUserTrack.a_2 = DiabloUserTrack.ClickEventBuilder()
                    builder.withPageId(spmCnts[1])
                        .withActionId(spmId)
                        .withPageName(pageName)
                        .withProperty("spm-cnt", spmCurrent)
                        .withProperty("spm-url", bizSpmUrl)
                        .withProperty("spm-pre", bizSpmPre)
                        .withProperties(params)
                    DiabloUserTrack.g(builder)
                } else if ("2201" == logId) {
                    val builder: DiabloUserTrack.a_2 = DiabloUserTrack.ExposeEventBuilder()
                    builder.withPageId(spmCnts[1])
                        .withActionId(spmId)
                        .withPageName(pageName)
                        .withProperty("spm-cnt", spmCurrent)
                        .withProperty("spm-url", bizSpmUrl)
                        .withProperty("spm-pre", bizSpmPre)
                        .withProperties(params)
                    DiabloUserTrack.g(builder)
                } else if ("19999" == logId) {
                    val builder: DiabloUserTrack.a_2 = DiabloUserTrack.CustomEventBuilder()
                    builder.withPageId(spmCnts[1])
                        .withActionId(spmId)
                        .withPageName(pageName)
                        .withProperty("spm-cnt", spmCurrent)
                        .withProperty("spm-url", bizSpmUrl)
                        .withProperty("spm-pre", bizSpmPre)
                        .withProperties(params)
                    DiabloUserTrack.g(builder)
                } else if ("55555" == logId) {
                    // Developer events (55555) carry only ac_action as action id, plus the args.
                    // Any other event id with no page action sends nothing.
                    val builder: DiabloUserTrack.a_2 = DiabloUserTrack.DeveloperEventBuilder()
                    builder.withActionId(event)
                        .withProperties(params)
                    DiabloUserTrack.g(builder)
                }
            }
        }

        /**
         * These three methods hand their input straight to DiabloUserTrack with no checks, and
         * null maps are passed on unchanged.
         */
        fun setGlobalProperties(properties: Map<String, String>?) {
            DiabloUserTrack.i(properties)
        }

        fun updateUserProperties(properties: Map<String, String>?) {
            DiabloUserTrack.k(properties)
        }

        fun initUserTrack() {
            DiabloUserTrack.j()
        }
    }
}
