// Stand-in for the Diablo GundamX SDK's notification message (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/** The notification form handed to {@link INotify}. */
public class Notification2 extends Notification {
    public Notification2(String name, Bundle bundle) {
        super(name, bundle);
    }

    public static Notification2 make(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }
}
