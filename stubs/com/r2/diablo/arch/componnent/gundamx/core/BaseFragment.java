// Stand-in for the Diablo GundamX SDK's page fragment (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A page of the single-activity framework: its arguments (bundleArguments / bundleWrapper), a result
 * Bundle handed to the opener's listener when the page closes, foreground/background callbacks, and
 * notifications by name (the names in @RegisterNotifications, and those the page registers, are listened to
 * until the page is destroyed).
 */
public class BaseFragment extends Fragment implements INotify {
    private Bundle mBundleArguments;
    private BundleWrapper mBundleWrapper;
    private Bundle mResultBundle;
    private IResultListener mResultListener;
    private boolean mForeground;

    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    public Bundle getBundleArguments() {
        if (mBundleArguments == null) {
            Bundle args = getArguments();
            mBundleArguments = args != null ? args : new Bundle();
        }
        return mBundleArguments;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle != null ? bundle : new Bundle();
        mBundleWrapper = new BundleWrapper(mBundleArguments);
        if (!isAdded() && !isStateSaved()) {
            setArguments(mBundleArguments);
        }
    }

    public BundleWrapper getBundleWrapper() {
        if (mBundleWrapper == null) {
            mBundleWrapper = new BundleWrapper(getBundleArguments());
        }
        return mBundleWrapper;
    }

    // ---- results ----

    public void setResultBundle(Bundle bundle) {
        mResultBundle = bundle;
    }

    public Bundle getResultBundle() {
        return mResultBundle;
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public IResultListener getResultListener() {
        return mResultListener;
    }

    /** Hands the result Bundle to the listener now; each listener hears once. */
    public void performResultListenerImmediate() {
        IResultListener listener = mResultListener;
        mResultListener = null;
        if (listener != null) {
            listener.onResult(mResultBundle);
        }
    }

    // ---- closing ----

    public void popFragment() {
        popFragment(true);
    }

    /** Closes this page in its host activity and delivers the result. */
    public void popFragment(boolean popCurrentOnly) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popFragment(this);
        } else if (activity instanceof FragmentActivity && isAdded()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            performResultListenerImmediate();
        }
    }

    /** Return true to consume the back key; false lets the host close this page. */
    public boolean onBackPressed() {
        return false;
    }

    /** Runs the host activity's back handling. */
    public void onActivityBackPressed() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    public void enableAnim(boolean enable) {
        if (!enable) {
            mEnterAnimRes = 0;
            mExitAnimRes = 0;
            mPopEnterAnimRes = 0;
            mPopExitAnimRes = 0;
        }
    }

    /** The page was opened again (single-task/top) with new arguments. */
    public void onNewIntent(Bundle bundle) {
    }

    // ---- foreground / background ----

    public boolean isForeground() {
        return mForeground;
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    private void setForeground(boolean foreground) {
        if (mForeground == foreground) {
            return;
        }
        mForeground = foreground;
        if (foreground) {
            onForeground();
            FragmentStatusManager.getInstance().dispatchForeground(this);
        } else {
            onBackground();
            FragmentStatusManager.getInstance().dispatchBackground(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterNotifications names = getClass().getAnnotation(RegisterNotifications.class);
        if (names != null) {
            for (String name : names.value()) {
                registerNotification(name, this);
            }
        }
        FragmentStatusManager.getInstance().dispatchCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            setForeground(true);
        }
    }

    @Override
    public void onPause() {
        setForeground(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setForeground(!hidden);
        }
    }

    @Override
    public void onDestroy() {
        // Every name the page listens to, those of @RegisterNotifications and those it registered itself.
        Environment.get().unregisterAll(this);
        FragmentStatusManager.getInstance().dispatchDestroy(this);
        super.onDestroy();
        performResultListenerImmediate();
    }

    // ---- environment ----

    public Environment getEnvironment() {
        return Environment.get();
    }

    public void sendNotification(String name) {
        Environment.get().sendNotification(name, null);
    }

    public void sendNotification(String name, Bundle bundle) {
        Environment.get().sendNotification(name, bundle);
    }

    public void registerNotification(String name, INotify listener) {
        Environment.get().registerNotification(name, listener);
    }

    public void unregisterNotification(String name, INotify listener) {
        Environment.get().unregisterNotification(name, listener);
    }

    public void startFragment(String className, Bundle bundle) {
        Environment.get().startFragment(className, bundle);
    }

    public void startFragmentForResult(String className, Bundle bundle, IResultListener listener) {
        Environment.get().startFragmentForResult(className, bundle, listener);
    }

    @Override
    public void onNotify(Notification2 notification) {
        onNotify((Notification) notification);
    }

    public void onNotify(Notification notification) {
    }

    /** The view with that id in this page's view, or null before the view exists. */
    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T findViewById(int id) {
        android.view.View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
