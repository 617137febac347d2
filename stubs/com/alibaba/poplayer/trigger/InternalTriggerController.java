// Stand-in for the PopLayer SDK's trigger controller switches (not served by any registry).
package com.alibaba.poplayer.trigger;

/** Process-wide trigger switches. */
public final class InternalTriggerController {
    /** When true, leaving the home page stops pop-ups shown there. */
    public static volatile boolean homeCheckAutoStop = false;

    private InternalTriggerController() {
    }
}
