// Stand-in for the operator one-tap sign-in SDK's log sink (not served by any registry).
package com.mobile.auth.gatewayauth;

public interface PnsLoggerHandler {
    void verbose(String msg);

    void debug(String msg);

    void info(String msg);

    void warning(String msg);

    void error(String msg);

    void monitor(String msg);
}
