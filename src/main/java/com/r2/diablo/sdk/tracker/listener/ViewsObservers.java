/*
 * Keeps at most one ViewsObserver per activity in a static map. start creates an observer,
 * registers its listeners and stores it; stop removes the observer, runs its invisible-view check
 * and then unregisters it. Both methods lock on the class.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/** One ViewsObserver per resumed activity: started when it resumes, stopped when it pauses. */
public final class ViewsObservers {
    private static final Map<Activity, ViewsObserver> OBSERVERS = new WeakHashMap<>();

    private ViewsObservers() {
    }

    public static synchronized void start(Activity activity) {
        // A second start for the same activity does nothing, and so does a start before the
        // activity has a content view.
        if (OBSERVERS.containsKey(activity) || activity.findViewById(android.R.id.content) == null) {
            return;
        }
        ViewsObserver observer = new ViewsObserver(activity);
        observer.registerListeners();
        OBSERVERS.put(activity, observer);
    }

    public static synchronized void stop(Activity activity) {
        ViewsObserver observer = OBSERVERS.remove(activity);
        if (observer != null) {
            observer.checkInvisibleViews();
            observer.unregisterListeners();
        }
    }
}
