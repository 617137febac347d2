// Stand-in for the operator one-tap sign-in SDK's log reporter (not served by any registry).
package com.mobile.auth.gatewayauth;

/** Sends the SDK's log lines to the app's handler while logging is enabled. */
public class PnsReporter {
    private volatile PnsLoggerHandler handler;
    private volatile boolean enabled;

    public void setLoggerHandler(PnsLoggerHandler handler) {
        this.handler = handler;
    }

    public void setLoggerEnable(boolean enabled) {
        this.enabled = enabled;
    }

    void info(String msg) {
        PnsLoggerHandler h = handler;
        if (enabled && h != null) {
            h.info(msg);
        }
    }

    void warning(String msg) {
        PnsLoggerHandler h = handler;
        if (enabled && h != null) {
            h.warning(msg);
        }
    }
}
