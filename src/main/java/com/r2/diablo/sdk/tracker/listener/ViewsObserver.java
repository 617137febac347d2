/*
 * Watches the activity's content frame and walks its whole view tree on window attach, global
 * layout and scroll events. During a walk it passes views to TrackViewWrapper, each paired with
 * the page container that encloses it. An event that arrives within checkIntervalMs of the last
 * walk is not dropped: pending handler messages are cleared and one delayed recheck is posted on
 * the main looper. A walk first runs checkViews over the tree, then has the wrapper check its
 * tracked views for invisibility. registerListeners is paired with unregisterListeners, which also
 * clears any pending recheck.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.r2.diablo.sdk.tracker.TrackerConfig;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于观察Activity中ContentView下所有Views的状态改变
 */
public class ViewsObserver implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 1000 is only an id base; the attach listener is stored in listenerHolder under 1001 so
     * unregisterListeners can fetch the same instance that was added.
     */
    private final int viewIdBase = 1000;
    private final int listenerIdWindowAttach = viewIdBase + 1;
    /**
     * Throttle window in ms, also settable through setCheckIntervalMs; it is the minimum gap
     * between walks and, plus 36, the delay of a deferred recheck.
     */
    public long checkIntervalMs = 16;

    private final FrameLayout contentLayout;
    private final String activityKey;

    /**
     * Read once when the class is initialized, so a later change to the tracker's debug setting
     * does not change logging here.
     */
    private static boolean debugEnabled = TrackerConfig.isDebug();

    @SuppressWarnings("Unused")
    private final Map<Integer, LinkedHashMap<Integer, WeakReference<View>>> viewCache =
            new ConcurrentHashMap<>();
    /**
     * Keeps the anonymous attach listener reachable, since unlike the layout and scroll listeners
     * it cannot be removed by passing this.
     */
    private final SparseArray<Object> listenerHolder = new SparseArray<>(2);
    private final Handler handler;
    /**
     * 0 means no walk has run yet, which lets the first event through whatever the interval.
     */
    private long lastCheckTime = 0;

    private TrackViewWrapper trackViewWrapper = new TrackViewWrapper();

    ViewsObserver(Activity activity) {
        super();
        // Combines the class simple name and hashCode, e.g. "MainActivity" with hash 12345 gives
        // "MainActivity12345".
        activityKey = activity.getClass().getSimpleName() + activity.hashCode();
        // android.R.id.content is the frame holding the activity's content; every walk reads only
        // the tree beneath it.
        contentLayout = activity.findViewById(android.R.id.content);

        // Bound to the main looper so deferred rechecks run on the UI thread; any message,
        // whatever its what value, triggers checkViewsState.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkViewsState();
            }
        };
    }

    private void checkViewsState() {

        long t = System.currentTimeMillis();

        //处理时间间隔
        if (lastCheckTime != 0 && (t - lastCheckTime <= checkIntervalMs)) {
            if (debugEnabled) {
                Log.i("ViewsObserver", "checkViewsState 时间间隔小于: " + checkIntervalMs);
            }
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, checkIntervalMs + 36);
        } else {
            // Stamped before the empty check, so an event on an empty content frame still opens a
            // new throttle window.
            lastCheckTime = System.currentTimeMillis();

            //这里是否需要判断Loading未结束的情况？
            int childNum = contentLayout.getChildCount();
            if (childNum == 0) {
                return;
            }

            if (debugEnabled) {
                Log.i("ViewsObserver", "###### 开始新一轮遍历: ");
            }
            //Step2:遍历，找到需要关注的View集合
            findTargetViews(contentLayout, contentLayout, 0);

            //处理被移除的CachView
            trackViewWrapper.checkViewInvisibleInTrackMap();
        }

        if (debugEnabled) {
            Log.i("ViewsObserver", "checkViewsState cost time: " + (System.currentTimeMillis() - t));
        }

    }

    /**
     * @param parent ViewGroup
     * @param level  层级，用于记录嵌套ViewGroup的层级结构，辅助Log点位
     */
    private void findTargetViews(ViewGroup parent, ViewGroup pageLayout, int level) {
        int childNum = parent.getChildCount();
        if (childNum == 0) {
            if (debugEnabled) {
                Log.i("ViewsObserver", "findTargetViews -> no child views");
            }
            return;
        }

        for (int i = 0; i < childNum; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                // A page view becomes the page layout for itself and its subtree; when it should
                // not be recorded or is ignored, neither it nor any descendant reaches checkViews.
                if (PageViewUtils.isPageView(view)) {
                    /*
                     * 找到新的分页容器，重新进行递归处理
                     */
                    boolean record = PageViewUtils.shouldRecord(view);
                    boolean ignore = PageViewUtils.isIgnored(view);

                    logView(view, "find new PageView: ", level);

                    if (!record || ignore) {
                        logView(view, "PageView 被挡住了: ", level);
                    } else {
                        logView(vg, "start checkViews: ", level);
                        trackViewWrapper.checkViews(vg, vg);
                        findTargetViews(vg, vg, level + 1);
                    }

                    logView(view, "find new PageView end: ", level);
                } else {
                    // An ordinary ViewGroup is checked itself, then descended into under the same
                    // page layout.
                    logView(vg, "start checkViews: ", level);
                    trackViewWrapper.checkViews(vg, pageLayout);
                    findTargetViews(vg, pageLayout, level + 1);
                }
            } else {
                // Leaf views end the recursion.
                logView(view, "start checkViews: ", level);
                trackViewWrapper.checkViews(view, pageLayout);
            }
        }

    }

    private String buildIndent(int level) {
        // At least one '#' is appended to "##": level 0 or 1 gives "###", level 3 gives "#####".
        int indentCount = Math.max(1, level);
        String indent = "##";
        for (int i = 0; i < indentCount; i++) {
            indent += "#";
        }

        return indent;
    }

    private void logView(View view, String tag, int level) {
        if (debugEnabled) {
            // Includes the page name when the view maps to a PageViewUtils entry, otherwise logs
            // the view alone.
            PageViewUtils pu = PageViewUtils.getPageView(view);
            if (pu != null) {
                Log.i("ViewsObserver", buildIndent(level) + tag + pu.name + " --> "
                        + view.toString());
            } else {
                Log.i("ViewsObserver", buildIndent(level) + tag + " --> " + view.toString());
            }
        }
    }

    /**
     * All three listeners end in checkViewsState, so attach, layout and scroll events share the
     * same throttled walk.
     */
    public void registerListeners() {
        ViewTreeObserver contentViewTreeObserver = contentLayout.getViewTreeObserver();

        listenerHolder
                .put(listenerIdWindowAttach, new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        if (debugEnabled) {
                            Log.i("ViewsObserver", "onWindowAttached");
                        }
                        checkViewsState();
                    }

                    @Override
                    public void onWindowDetached() {

                    }
                });

        contentViewTreeObserver
                .addOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) listenerHolder
                        .get(listenerIdWindowAttach));
        contentViewTreeObserver.addOnGlobalLayoutListener(this);
        contentViewTreeObserver.addOnScrollChangedListener(this);
    }

    //注销所有注册的Listener，避免内存泄露
    public void unregisterListeners() {
        if (contentLayout != null) {
            ViewTreeObserver contentViewTreeObserver = contentLayout.getViewTreeObserver();
            contentViewTreeObserver.removeOnGlobalLayoutListener(this);
            contentViewTreeObserver.removeOnScrollChangedListener(this);

            Object attachListener = listenerHolder.get(listenerIdWindowAttach);
            if (attachListener instanceof ViewTreeObserver.OnWindowAttachListener) {
                contentViewTreeObserver
                        .removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) attachListener);
            }
        }

        // Drops a queued recheck so no walk runs after the listeners are removed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 强行调用一次检测跟踪中的View是否可视
     */
    public void checkInvisibleViews() {
        // Skips the walk and the throttle; only the check of already tracked views runs, on the
        // caller's thread.
        trackViewWrapper.checkViewInvisibleInTrackMap();
    }

    public void setCheckIntervalMs(long checkIntervalMs) {
        this.checkIntervalMs = checkIntervalMs;
    }

    @Override
    public void onGlobalLayout() {
        checkViewsState();
    }

    @Override
    public void onScrollChanged() {
        checkViewsState();
    }
}
