// Stand-in for the Surgeon hot-patch SDK's patch hook (not served by any registry).
package com.alibaba.surgeon.bridge;

/** A loaded patch: runs the patched body of the method with the given id. */
public interface ISurgeon {
    Object surgeon$dispatch(String methodId, Object... args);
}
