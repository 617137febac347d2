// Stand-in for the Diablo GundamX SDK's notification message (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/** A named message with an optional Bundle. The name is readable as name, action, messageName or messageId. */
public class Notification {
    public final String name;
    public final Bundle bundle;

    public Notification(String name, Bundle bundle) {
        this.name = name;
        this.bundle = bundle;
    }

    public static Notification make(String name) {
        return new Notification2(name, null);
    }

    public static Notification make(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return name;
    }

    public String getMessageName() {
        return name;
    }

    public String getMessageId() {
        return name;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle getBundleData() {
        return bundle;
    }

    @Override
    public String toString() {
        return "Notification{" + name + ", " + bundle + "}";
    }
}
