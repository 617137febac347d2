// Stand-in support for the fastjson stand-in: loose value conversions used by the typed getters.
package com.alibaba.fastjson;

import java.math.BigDecimal;

final class TypeUtil {
    private TypeUtil() {
    }

    static String toStringValue(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof JSON) {
            return ((JSON) v).toJSONString();
        }
        // A plain Map or Collection comes out as JSON text here, while fastjson's getString
        // returns its toString() form.
        if (v instanceof java.util.Map || v instanceof java.util.Collection) {
            return JSON.toJSONString(v);
        }
        return v.toString();
    }

    static BigDecimal toBigDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = v.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + s);
        }
    }

    static Integer toInteger(Object v) {
        BigDecimal d = toBigDecimal(v);
        return d == null ? null : d.intValue();
    }

    static Long toLong(Object v) {
        BigDecimal d = toBigDecimal(v);
        return d == null ? null : d.longValue();
    }

    static Boolean toBoolean(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            // Any non-zero number gives true here, so 2 gives true; fastjson treats only 1 as
            // true.
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s)) {
            return false;
        }
        throw new JSONException("can not cast to boolean, value : " + s);
    }
}
