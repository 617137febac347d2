/*
 * Writes the member SDK's debug and error lines to Android's log, printing a null message as the
 * text "null".
 */
package cn.selberix.ieu.member.base.tools.log;

import android.util.Log;

/** The member SDK's log. */
public final class MLog {
    private MLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
