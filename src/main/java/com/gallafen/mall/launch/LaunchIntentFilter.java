package com.gallafen.mall.launch;

import android.content.Intent;

/**
 * Tells a plain launch (the launcher's MAIN intent) from an entry from outside (a link, a push,
 * another app), which the app still has to route.
 */
public final class LaunchIntentFilter {

    private LaunchIntentFilter() {
    }

    /**
     * True when the intent came from outside rather than from the launcher: it carries data, or
     * its action is not MAIN. A null intent counts as a plain launch.
     */
    public static boolean isUnhandledEntry(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.getData() != null) {
            return true;
        }
        return !Intent.ACTION_MAIN.equals(intent.getAction());
    }
}
