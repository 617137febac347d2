package com.gallafen.browser.ui;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Depth-first in child index order, so the first match found is the one closest to the start of
 * the tree walk.
 */
public class ViewFinder {
    // Hotfix hook: when it supports a method id, the call is redirected through it
    private static transient ISurgeon $surgeonFlag;

    /**
     * Depth-first search for the first descendant of {@code parent} that is an instance of {@code type}.
     */
    public static <T extends View> T findChildOfType(ViewGroup parent, Class<T> type) {
        if (InstrumentAPI.support($surgeonFlag, "773127487")) {
            return (T) $surgeonFlag.surgeon$dispatch("773127487", new Object[]{parent, type});
        }


        // A null parent, a parent with no children, or no match anywhere all give null.
        if (parent == null) {
            return null;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // A matching child is returned before its subtree is searched, so a matching ViewGroup
            // wins over any match inside it.
            if (type.isInstance(child)) {
                return (T) child;
            } else if (child instanceof ViewGroup) {
                T result = findChildOfType((ViewGroup) child, type);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
