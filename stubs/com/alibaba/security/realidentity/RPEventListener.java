// Stand-in for the real-person (face) verification SDK's listener (not served by any registry).
package com.alibaba.security.realidentity;

/**
 * Told how a verification ended. Both forms are called once per verification (newer callers take the
 * detail object, older ones the code and message); implement the one you use.
 */
public interface RPEventListener {
    default void onFinish(RPResult result, RPDetail detail) {
    }

    default void onFinish(RPResult result, String code, String msg) {
    }
}
