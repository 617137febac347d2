// Stand-in for the WindVane SDK's ScreenUtil (not served by any registry).
package android.taobao.windvane.util;

import android.content.res.Resources;

public class ScreenUtil {
    /** Height of the device screen in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
