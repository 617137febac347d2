// Stand-in for the Diablo GundamX SDK's page host activity (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the page fragments of the single-activity framework in one container (the content view). Pages
 * stack up: a new page hides the one below, back (or popFragment) removes the top page and shows the one
 * below; the activity finishes when its last page goes. Dialog fragments are shown as dialogs. A destroyed
 * fragment of this host stops hearing notifications.
 *
 * Launch modes (page argument {@link Environment#KEY_LAUNCH_MODE}): standard opens a new page; single top
 * reuses the top page of the class; single task closes the pages above the open page of the class and
 * reuses it when it was itself opened single task, else closes it too and opens it anew (as an activity
 * started with clear-top); single instance opens the page alone over the bottom page (the home page).
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "GundamX";
    private static final String TAG_PREFIX = "gundamx:";
    private final ArrayList<Fragment> mStack = new ArrayList<>();
    /** While this host runs a transaction, and whether one was queued behind it. */
    private boolean mCommitting;
    private boolean mDeferred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Environment.get().setCurrentActivity(this);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof INotify) {
                    Environment.get().unregisterAll((INotify) f);
                }
            }
        }, true);
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getTag() != null && f.getTag().startsWith(TAG_PREFIX)) {
                    mStack.add(f);
                }
            }
        }
        openPending();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Environment.get().setCurrentActivity(this);
        openPending();
    }

    @Override
    protected void onDestroy() {
        Environment.get().activityDestroyed(this);
        super.onDestroy();
    }

    private void openPending() {
        for (Environment.PendingStart start : Environment.get().takePending()) {
            pushFragment(start.className, start.bundle, start.listener);
        }
    }

    public int getContainerId() {
        return android.R.id.content;
    }

    /** The top page, or null. */
    public Fragment getCurrentFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public List<Fragment> getFragmentStack() {
        return new ArrayList<>(mStack);
    }

    public void pushFragment(String className, Bundle bundle, IResultListener listener) {
        Fragment fragment;
        try {
            fragment = Environment.createFragment(className);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cannot open page " + className, e);
            return;
        }
        pushFragment(fragment, bundle, listener);
    }

    public void pushFragment(Fragment fragment, Bundle bundle, IResultListener listener) {
        Bundle args = bundle != null ? bundle : new Bundle();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        if (fragment instanceof DialogFragment) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setBundleArguments(args);
                ((BaseFragment) fragment).setResultListener(listener);
            } else {
                fragment.setArguments(args);
            }
            ((DialogFragment) fragment).show(fm, fragment.getClass().getName());
            return;
        }
        int mode = args.getInt(Environment.KEY_LAUNCH_MODE, Environment.LAUNCH_STANDARD);
        Fragment existing = findExisting(fragment.getClass(), args);
        if (existing != null && (mode == Environment.LAUNCH_SINGLE_TASK
                || (mode == Environment.LAUNCH_SINGLE_TOP && existing == getCurrentFragment()))) {
            // Close the pages above the open page.
            while (getCurrentFragment() != existing) {
                removeTop(false);
            }
            if (mode == Environment.LAUNCH_SINGLE_TOP
                    || argsOf(existing).getInt(Environment.KEY_LAUNCH_MODE) == Environment.LAUNCH_SINGLE_TASK) {
                // Reuse it: hand it the new arguments.
                showTop();
                if (existing instanceof BaseFragment) {
                    ((BaseFragment) existing).onNewIntent(args);
                    if (listener != null) {
                        ((BaseFragment) existing).setResultListener(listener);
                    }
                }
                return;
            }
            removeTop(false);
        } else if (mode == Environment.LAUNCH_SINGLE_INSTANCE) {
            while (mStack.size() > 1) {
                removeTop(false);
            }
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBundleArguments(args);
            ((BaseFragment) fragment).setResultListener(listener);
        } else {
            fragment.setArguments(args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment instanceof BaseFragment) {
            BaseFragment bf = (BaseFragment) fragment;
            if (bf.mEnterAnimRes != 0 || bf.mExitAnimRes != 0) {
                ft.setCustomAnimations(bf.mEnterAnimRes, bf.mExitAnimRes);
            }
        }
        Fragment top = getCurrentFragment();
        if (top != null && top.isAdded()) {
            ft.hide(top);
        }
        ft.add(getContainerId(), fragment, TAG_PREFIX + fragment.getClass().getName() + "#" + System.identityHashCode(fragment));
        mStack.add(fragment);
        commit(ft);
    }

    /**
     * Commits at once; while this host's own transaction runs (a page that closes or opens a page from its
     * onCreate), right after that transaction.
     */
    private void commit(FragmentTransaction ft) {
        if (mCommitting) {
            mDeferred = true;
            ft.commitAllowingStateLoss();
            return;
        }
        mCommitting = true;
        try {
            ft.commitNowAllowingStateLoss();
        } finally {
            mCommitting = false;
        }
        if (mDeferred) {
            mDeferred = false;
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private static Bundle argsOf(Fragment f) {
        Bundle args = f instanceof BaseFragment ? ((BaseFragment) f).getBundleArguments() : f.getArguments();
        return args != null ? args : new Bundle();
    }

    private Fragment findExisting(Class<?> clazz, Bundle args) {
        RegisterFragmentTagKeys keys = clazz.getAnnotation(RegisterFragmentTagKeys.class);
        boolean byClass = true; // a start carrying none of the keys finds any page of the class
        for (String key : keys == null ? new String[0] : keys.value()) {
            byClass &= !args.containsKey(key);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Fragment f = mStack.get(i);
            if (f.getClass() != clazz) {
                continue;
            }
            if (byClass) {
                return f;
            }
            Bundle old = argsOf(f);
            boolean same = true;
            for (String key : keys.value()) {
                Object a = old.get(key);
                Object b = args.get(key);
                if (a == null ? b != null : !String.valueOf(a).equals(String.valueOf(b))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return f;
            }
        }
        return null;
    }

    /** Closes the top page; the activity finishes when none is left. */
    public void popCurrentFragment() {
        Fragment top = getCurrentFragment();
        if (top != null) {
            popFragment(top);
        } else {
            finish();
        }
    }

    /** Closes the page (and delivers its result); the activity finishes when none is left. */
    public void popFragment(Fragment fragment) {
        if (fragment instanceof DialogFragment && !mStack.contains(fragment)) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).performResultListenerImmediate();
            }
            return;
        }
        boolean wasTop = fragment == getCurrentFragment();
        removeFragment(fragment);
        if (mStack.isEmpty()) {
            finish();
        } else if (wasTop) {
            showTop();
        }
    }

    private void removeTop(boolean show) {
        Fragment top = getCurrentFragment();
        if (top != null) {
            removeFragment(top);
            if (show) {
                showTop();
            }
        }
    }

    private void removeFragment(Fragment fragment) {
        mStack.remove(fragment);
        FragmentManager fm = getSupportFragmentManager();
        if (fragment.isAdded() && !fm.isDestroyed()) {
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment instanceof BaseFragment) {
                BaseFragment bf = (BaseFragment) fragment;
                if (bf.mPopEnterAnimRes != 0 || bf.mPopExitAnimRes != 0) {
                    ft.setCustomAnimations(bf.mPopEnterAnimRes, bf.mPopExitAnimRes);
                }
            }
            ft.remove(fragment);
            try {
                commit(ft);
            } catch (IllegalStateException busy) {
                // Popped while the manager runs a lifecycle change: removed as soon as it is done.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).performResultListenerImmediate();
        }
    }

    private void showTop() {
        Fragment top = getCurrentFragment();
        FragmentManager fm = getSupportFragmentManager();
        if (top != null && top.isAdded() && top.isHidden() && !fm.isDestroyed()) {
            commit(fm.beginTransaction().show(top));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getCurrentFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        if (top != null && mStack.size() > 1) {
            popFragment(top);
            return;
        }
        super.onBackPressed();
    }
}
