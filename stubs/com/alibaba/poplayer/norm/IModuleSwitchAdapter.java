// Stand-in for the PopLayer SDK's module switch contract (not served by any registry).
package com.alibaba.poplayer.norm;

/** Feature switches of the pop-up module. */
public interface IModuleSwitchAdapter {
    /** True when config updates run on the shared thread instead of an AsyncTask. */
    boolean isLaunchOptEnable();
}
