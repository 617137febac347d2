// Stand-in for the security guard SDK's initializer (not served by any registry).
package com.alibaba.wireless.security.open;

import android.content.Context;

public interface IInitializer {
    /** Starts the security guard; its components are available afterwards. */
    int initialize(Context context) throws SecException;
}
