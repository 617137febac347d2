// Stand-in for the UT analytics SDK's obfuscated number helper "m" (not served by any registry).
package com.alibaba.analytics.utils;

/** Reads a whole number from text: the number, or 0 for null, blank or non-numeric text. */
public final class m_2 {
    private m_2() {
    }

    public static int a(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
