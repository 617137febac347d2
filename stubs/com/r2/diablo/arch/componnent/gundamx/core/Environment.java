// Stand-in for the Diablo GundamX SDK's environment (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared environment of the single-activity page framework: notifications between parts by name
 * (with a Bundle), opening page fragments in the host activity (with an optional result listener),
 * creating fragments by class name, and the current activity.
 */
public class Environment {
    private static final String TAG = "GundamX";
    private static final Environment INSTANCE = new Environment();

    /** Launch modes carried in the page arguments under {@link #KEY_LAUNCH_MODE}. */
    public static final String KEY_LAUNCH_MODE = "extra_ba_mode";
    public static final int LAUNCH_STANDARD = 1;
    public static final int LAUNCH_SINGLE_TOP = 2;
    public static final int LAUNCH_SINGLE_TASK = 4;
    public static final int LAUNCH_SINGLE_INSTANCE = 8;

    private final Map<String, CopyOnWriteArrayList<INotify>> mListeners = new HashMap<>();
    private final Map<String, List<Class<?>>> mObservers = new HashMap<>();
    private final List<PendingStart> mPending = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private Class<? extends Activity> mHostActivityClass;
    private WeakReference<Activity> mCurrentActivity;
    private WeakReference<BaseActivity> mHostActivity;
    /** The application whose activities are tracked (a new one, as each Robolectric test makes, starts afresh). */
    private Application mCallbacksApplication;

    static final class PendingStart {
        final String className;
        final Bundle bundle;
        final IResultListener listener;

        PendingStart(String className, Bundle bundle, IResultListener listener) {
            this.className = className;
            this.bundle = bundle;
            this.listener = listener;
        }
    }

    public static Environment get() {
        return INSTANCE;
    }

    /** Sets the application and the activity class that hosts the pages, and starts tracking the current activity. */
    public synchronized void init(Application application, Class<? extends Activity> hostActivityClass) {
        if (application != null) {
            mApplication = application;
        }
        if (hostActivityClass != null) {
            mHostActivityClass = hostActivityClass;
        }
        if (mApplication != null && mCallbacksApplication != mApplication) {
            mCallbacksApplication = mApplication;
            mCurrentActivity = ofThisApplication(mCurrentActivity);
            mHostActivity = ofThisApplication(mHostActivity);
            mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityDestroyed(activity);
                }
            });
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Class<? extends Activity> getHostActivityClass() {
        return mHostActivityClass;
    }

    /** [ref], or null when it holds an activity of another (earlier) application. */
    private <T extends Activity> WeakReference<T> ofThisApplication(WeakReference<T> ref) {
        T activity = ref == null ? null : ref.get();
        return activity != null && activity.getApplication() != mApplication ? null : ref;
    }

    public Activity getCurrentActivity() {
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (activity == null) {
            activity = mHostActivity == null ? null : mHostActivity.get();
        }
        return activity;
    }

    void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        if (activity instanceof BaseActivity) {
            mHostActivity = new WeakReference<>((BaseActivity) activity);
        }
        if (mApplication == null && activity != null) {
            mApplication = activity.getApplication();
        }
    }

    void activityDestroyed(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
        }
        if (mHostActivity != null && mHostActivity.get() == activity) {
            mHostActivity = null;
        }
    }

    /** The live host activity, or null. */
    public BaseActivity getHostActivity() {
        Activity current = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (current instanceof BaseActivity && !current.isFinishing()) {
            return (BaseActivity) current;
        }
        BaseActivity host = mHostActivity == null ? null : mHostActivity.get();
        return host != null && !host.isFinishing() ? host : null;
    }

    // ---- notifications ----

    public void registerNotification(String name, INotify listener) {
        if (name == null || listener == null) {
            return;
        }
        synchronized (mListeners) {
            CopyOnWriteArrayList<INotify> list = mListeners.get(name);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mListeners.put(name, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterNotification(String name, INotify listener) {
        if (name == null || listener == null) {
            return;
        }
        synchronized (mListeners) {
            CopyOnWriteArrayList<INotify> list = mListeners.get(name);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Drops the listener from every name (a destroyed page stops listening). */
    void unregisterAll(INotify listener) {
        synchronized (mListeners) {
            for (CopyOnWriteArrayList<INotify> list : mListeners.values()) {
                list.remove(listener);
            }
        }
    }

    public void sendNotification(String name) {
        sendNotification(name, null);
    }

    /** Delivers to every listener of the name, on the main thread (at once when already on it). */
    public void sendNotification(String name, Bundle bundle) {
        sendNotification(new Notification2(name, bundle));
    }

    public void sendNotification(final Notification2 notification) {
        if (notification == null || notification.name == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> deliver(notification));
        } else {
            deliver(notification);
        }
    }

    public void sendNotificationSync(String name, Bundle bundle) {
        deliver(new Notification2(name, bundle));
    }

    private void deliver(Notification2 notification) {
        CopyOnWriteArrayList<INotify> list;
        synchronized (mListeners) {
            list = mListeners.get(notification.name);
        }
        if (list == null) {
            return;
        }
        for (INotify listener : list) {
            try {
                listener.onNotify(notification);
            } catch (RuntimeException e) {
                Log.e(TAG, "notification " + notification.name + " failed in " + listener, e);
                throw e;
            }
        }
    }

    // ---- observers ----

    public void registerObserver(String name, Class<?> observerClass) {
        if (name == null || observerClass == null) {
            return;
        }
        synchronized (mObservers) {
            List<Class<?>> list = mObservers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                mObservers.put(name, list);
            }
            if (!list.contains(observerClass)) {
                list.add(observerClass);
            }
        }
    }

    public List<Class<?>> getObservers(String name) {
        synchronized (mObservers) {
            List<Class<?>> list = mObservers.get(name);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    // ---- pages ----

    /** Creates the fragment of the class (no-argument constructor). Throws when the class cannot be made. */
    public BaseFragment loadFragment(String className) {
        Fragment fragment = createFragment(className);
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        throw new IllegalArgumentException(className + " is not a BaseFragment");
    }

    public static Fragment createFragment(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return (Fragment) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create fragment " + className, e);
        }
    }

    public void startFragment(String className, Bundle bundle) {
        startFragmentForResult(className, bundle, null);
    }

    public void startFragment(String className) {
        startFragmentForResult(className, null, null);
    }

    /**
     * Opens the page in the host activity. When no host activity is alive, the host activity class is
     * started and the page opens once it is created.
     */
    public void startFragmentForResult(final String className, final Bundle bundle, final IResultListener listener) {
        if (className == null || className.isEmpty()) {
            Log.w(TAG, "startFragment without a class name");
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> startFragmentForResult(className, bundle, listener));
            return;
        }
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.pushFragment(className, bundle, listener);
            return;
        }
        Class<? extends Activity> hostClass = mHostActivityClass;
        Application app = mApplication;
        if (hostClass == null || app == null) {
            Log.w(TAG, "no host activity to open " + className);
            return;
        }
        synchronized (mPending) {
            mPending.add(new PendingStart(className, bundle, listener));
        }
        Intent intent = new Intent(app, hostClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    List<PendingStart> takePending() {
        synchronized (mPending) {
            List<PendingStart> copy = new ArrayList<>(mPending);
            mPending.clear();
            return copy;
        }
    }

    // ---- the other names callers use for this environment ----

    public Environment getNotifier() {
        return this;
    }

    public Environment getNavigator() {
        return this;
    }

    public Environment getRouter() {
        return this;
    }

    public Environment fragmentLoader() {
        return this;
    }
}
