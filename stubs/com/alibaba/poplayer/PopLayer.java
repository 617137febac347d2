// Stand-in for the PopLayer SDK's entry object (not served by any registry).
package com.alibaba.poplayer;

import android.app.Application;

/** The PopLayer instance of the process: set up once with the application, then reachable statically. */
public class PopLayer {
    private static volatile PopLayer reference;

    private final Application app;

    public PopLayer(Application app) {
        this.app = app;
    }

    /** Makes this instance the one {@link #getReference()} returns. */
    public static PopLayer setup(Application app) {
        reference = new PopLayer(app);
        return reference;
    }

    /** The set-up instance, or null before {@link #setup}. */
    public static PopLayer getReference() {
        return reference;
    }

    public Application getApp() {
        return app;
    }
}
