/*
 * Static logging helpers under the BizLogL tag: w hands a Throwable to the throwable overload, and
 * formats anything else with "%s".
 */
package cn.gardero.im.common.stat;

import cn.gardero.im.common.log.IMLog;

public class BizLogL {

    public static void w(Object obj) {
        if (obj instanceof Throwable) {
            IMLog.w(TAG, (Throwable) obj);
        } else {
            IMLog.w(TAG, "%s", obj);
        }
    }

    private static final String TAG = "BizLogL";

    BizLogL() {}

    public static void d(Object obj) {
        IMLog.d(TAG, "%s", obj);
    }
}
