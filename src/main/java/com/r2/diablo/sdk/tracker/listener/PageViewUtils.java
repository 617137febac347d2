package com.r2.diablo.sdk.tracker.listener;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Views that are the root of a tracked page (a fragment's view), with the page's name. */
public final class PageViewUtils {
    private static final Map<View, PageViewUtils> PAGES = new WeakHashMap<>();

    public final String name;
    private final boolean record;
    private final boolean ignored;

    private PageViewUtils(String name, boolean record, boolean ignored) {
        this.name = name;
        this.record = record;
        this.ignored = ignored;
    }

    /** Marks the view as the root of page [name]. */
    public static synchronized void markPage(View view, String name, boolean record, boolean ignored) {
        PAGES.put(view, new PageViewUtils(name, record, ignored));
    }

    public static synchronized PageViewUtils getPageView(View view) {
        return PAGES.get(view);
    }

    public static boolean isPageView(View view) {
        return getPageView(view) != null;
    }

    public static boolean shouldRecord(View view) {
        PageViewUtils page = getPageView(view);
        return page != null && page.record;
    }

    public static boolean isIgnored(View view) {
        PageViewUtils page = getPageView(view);
        return page != null && page.ignored;
    }
}
