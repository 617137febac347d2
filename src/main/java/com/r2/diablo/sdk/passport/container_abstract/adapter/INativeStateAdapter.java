package com.r2.diablo.sdk.passport.container_abstract.adapter;

import android.app.Activity;

/** The host app's state: its current activity and whether it is in the foreground. */
public interface INativeStateAdapter {
    Activity getCurrentActivity();

    boolean isForeground();
}
