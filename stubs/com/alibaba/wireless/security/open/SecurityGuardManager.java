// Stand-in for the security guard SDK (not served by any registry).
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

/**
 * The security guard. Its components are handed out only after it has been initialised outside silent
 * mode; before that {@link #getInterface(Class)} answers null.
 */
public class SecurityGuardManager {
    private static volatile boolean silentMode;
    private static volatile boolean initialized;
    private static SecurityGuardManager instance;

    private static final ISecurityBodyComponent SECURITY_BODY = new ISecurityBodyComponent() {
    };

    private static final IInitializer INITIALIZER = context -> {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (silentMode) {
            throw new SecException("security guard is in silent mode", 102);
        }
        initialized = true;
        return 0;
    };

    private SecurityGuardManager() {
    }

    public static boolean getSilentMode() {
        return silentMode;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public static IInitializer getInitializer() {
        return INITIALIZER;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) {
        if (!initialized || silentMode) {
            return null;
        }
        if (type == ISecurityBodyComponent.class) {
            return (T) SECURITY_BODY;
        }
        return null;
    }
}
