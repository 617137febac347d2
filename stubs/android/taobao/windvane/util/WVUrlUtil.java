// Stand-in for the WindVane SDK's WVUrlUtil (not served by any registry).
package android.taobao.windvane.util;

import java.util.Locale;

public class WVUrlUtil {
    /** True for a full http or https URL; false for null, relative paths and other schemes. */
    public static boolean isCommonUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
