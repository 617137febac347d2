// Stand-in for the Diablobase SDK's process helper (not served by any registry).
package com.r2.diablo.base.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public final class ProcessUtils {
    private static String sName;

    private ProcessUtils() {
    }

    /** This process's name (the package name for the main process). */
    public static String getMyProcessName() {
        if (sName != null) {
            return sName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                name = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
            } catch (Exception ignored) {
                name = null;
            }
        }
        sName = name;
        return name;
    }

    public static boolean isMainProcess(android.content.Context context) {
        String name = getMyProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
