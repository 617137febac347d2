// Stand-in for the Diablo GundamX SDK's fragment list helper (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class FragmentListUtil {
    private FragmentListUtil() {
    }

    /** The fragments the manager holds, bottom first; null for a null manager. */
    public static List<Fragment> getFragments(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        return new ArrayList<>(fragmentManager.getFragments());
    }
}
