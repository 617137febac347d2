// Stand-in for the UT analytics SDK's page tracker (not served by any registry).
package com.ut.mini;

/**
 * Tracks page views by page object. There is no analytics service here: it only keeps which page
 * is showing and which ones are to be skipped.
 */
public class UTTracker {
    private Object currentPage;
    private Object skippedPage;

    /** The page (an activity or fragment) has left the screen. */
    public synchronized void pageDisAppear(Object page) {
        if (page == currentPage) {
            currentPage = null;
        }
    }

    /** The page's next appearance is not counted as a page view (the web page counts its own). */
    public synchronized void skipPage(Object page) {
        skippedPage = page;
        currentPage = page;
    }

    public synchronized Object getCurrentPage() {
        return currentPage;
    }
}
