// Stand-in for the Diablo GundamX SDK's framework entry (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.app.Application;

public final class Framework {
    private static final Framework INSTANCE = new Framework();

    public static Framework getInstance() {
        return INSTANCE;
    }

    /** Sets the application and the page host activity class. */
    public void init(Application application, Class<? extends Activity> hostActivityClass) {
        Environment.get().init(application, hostActivityClass);
    }

    public Environment getEnvironment() {
        return Environment.get();
    }
}
