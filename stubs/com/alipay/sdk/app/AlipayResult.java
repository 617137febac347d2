// Stand-in for the Alipay client SDK's result text (not served by any registry).
package com.alipay.sdk.app;

import java.util.LinkedHashMap;
import java.util.Map;

/** The result the Alipay flows hand back: resultStatus, memo and result, as a map or as "k={v};" text. */
final class AlipayResult {
    /** The user left the Alipay flow without finishing it. */
    static final String STATUS_USER_CANCEL = "6001";

    private AlipayResult() {
    }

    static Map<String, String> map(String status, String memo, String result) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("resultStatus", status);
        m.put("memo", memo);
        m.put("result", result);
        return m;
    }

    static String text(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append("={").append(e.getValue() == null ? "" : e.getValue()).append('}');
        }
        return sb.toString();
    }
}
