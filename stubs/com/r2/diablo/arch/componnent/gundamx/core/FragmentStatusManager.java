// Stand-in for the Diablo GundamX SDK's fragment status broadcaster (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when a BaseFragment is created, comes to the foreground, goes to the background or is destroyed. */
public final class FragmentStatusManager {
    public interface FragmentStatusListener {
        void onFragmentCreate(BaseFragment fragment);

        void onFragmentForeground(BaseFragment fragment);

        void onFragmentBackground(BaseFragment fragment);

        void onFragmentDestroy(BaseFragment fragment);
    }

    private static final FragmentStatusManager INSTANCE = new FragmentStatusManager();
    private final CopyOnWriteArrayList<FragmentStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static FragmentStatusManager getInstance() {
        return INSTANCE;
    }

    public void addListener(FragmentStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FragmentStatusListener listener) {
        listeners.remove(listener);
    }

    void dispatchCreate(BaseFragment fragment) {
        for (FragmentStatusListener l : listeners) {
            l.onFragmentCreate(fragment);
        }
    }

    void dispatchForeground(BaseFragment fragment) {
        for (FragmentStatusListener l : listeners) {
            l.onFragmentForeground(fragment);
        }
    }

    void dispatchBackground(BaseFragment fragment) {
        for (FragmentStatusListener l : listeners) {
            l.onFragmentBackground(fragment);
        }
    }

    void dispatchDestroy(BaseFragment fragment) {
        for (FragmentStatusListener l : listeners) {
            l.onFragmentDestroy(fragment);
        }
    }
}
