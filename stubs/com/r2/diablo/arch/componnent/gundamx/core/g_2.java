// Stand-in for the Diablo GundamX SDK's short-named framework entry (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

/** Short form of Framework: e() is the framework, c() its environment. */
public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 e() {
        return INSTANCE;
    }

    public Environment c() {
        return Environment.get();
    }
}
