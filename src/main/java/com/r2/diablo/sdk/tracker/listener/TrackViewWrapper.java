/*
 * Reports views bound through TrackerUtils, once per appearance. checkViews sends one exposure for
 * a bound view that is visible and not yet recorded, naming the page when pageLayout is a marked
 * page root. checkViewInvisibleInTrackMap forgets views that are no longer visible, so their next
 * appearance is reported again.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.gallafen.common.stat.StatTracker;
import com.r2.diablo.sdk.tracker.TrackerUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports each bound view (TrackerUtils.bindView) once when it becomes visible, and forgets it when
 * it is hidden again so the next appearance is reported anew.
 */
class TrackViewWrapper {
    /**
     * Weak keys: views that are collected leave the map without being removed.
     */
    private final Map<View, String> exposed = new WeakHashMap<>();

    void checkViews(View view, ViewGroup pageLayout) {
        TrackerUtils.TrackItem item = TrackerUtils.getTrackItem(view);
        // Unbound, already-reported and hidden views are skipped.
        if (item == null || exposed.containsKey(view) || !isVisible(view)) {
            return;
        }
        PageViewUtils page = pageLayout == null ? null : PageViewUtils.getPageView(pageLayout);
        String pageName = page != null ? page.name : null;
        exposed.put(view, pageName);
        // The spm is built from the page name (possibly null), the block and the "spmd" argument.
        // All arguments are attached as well.
        StatTracker.exposure().setSpm(pageName, item.getBlock(), item.getArgs().get("spmd"))
                .putAll(item.getArgs()).commit();
    }

    void checkViewInvisibleInTrackMap() {
        Iterator<View> it = exposed.keySet().iterator();
        while (it.hasNext()) {
            View view = it.next();
            if (!isVisible(view)) {
                it.remove();
            }
        }
    }

    private static boolean isVisible(View view) {
        // isShown fails if the view or any ancestor is hidden or detached. getGlobalVisibleRect
        // fails when no part of the view is on screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
