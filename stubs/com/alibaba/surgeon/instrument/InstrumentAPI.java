// Stand-in for the Surgeon hot-patch SDK's guard check (not served by any registry).
package com.alibaba.surgeon.instrument;

import com.alibaba.surgeon.bridge.ISurgeon;

/**
 * Tells a guarded method whether a patch replaces it. No patch is ever loaded in this app, so the
 * hook fields stay null and every guard answers "not patched": the method's own body runs.
 */
public final class InstrumentAPI {

    private InstrumentAPI() {
    }

    public static boolean support(ISurgeon surgeon, String methodId) {
        return surgeon != null;
    }
}
