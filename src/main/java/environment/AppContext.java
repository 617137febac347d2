package environment;

import android.app.Application;
import android.content.Context;

import com.gallafen.arch.storagekv.MMKVStorage;

/**
 * The app-wide context: holds the Application and the one key-value store.
 *
 * <p>Callers reach the same store under many names (storage, preferences, keyValueStorage,
 * keyValueStore, sharedStorage, cache, kvCache, config, configStore, settings().getStore(), ...):
 * every one of them returns the store set with {@link #setStorage}, so a value written under one
 * name is read back under any other.
 */
public final class AppContext {

    /** The single instance, also reachable as {@code AppContext.instance} from Kotlin. */
    public static final AppContext instance = new AppContext();

    private volatile Application application;
    private volatile MMKVStorage storage;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext instance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getEnvironment() {
        return instance;
    }

    public static AppContext getSettings() {
        return instance;
    }

    public static AppContext config() {
        return instance;
    }

    // ---- application / context ----

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The Application handed in with {@link #setApplication}; until then the process's current
     * Application, as the Android runtime reports it.
     */
    public Application getApplication() {
        Application app = application;
        if (app == null) {
            app = currentApplication();
            if (app != null) {
                application = app;
            }
        }
        if (app == null) {
            throw new IllegalStateException("AppContext has no Application yet");
        }
        return app;
    }

    public Context getContext() {
        return getApplication();
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }

    // ---- the key-value store, under every name the callers use ----

    public void setStorage(MMKVStorage storage) {
        this.storage = storage;
    }

    public MMKVStorage getStorage() {
        MMKVStorage s = storage;
        if (s == null) {
            synchronized (this) {
                s = storage;
                if (s == null) {
                    s = new MMKVStorage();
                    s.init();
                    storage = s;
                }
            }
        }
        return s;
    }

    public MMKVStorage storage() {
        return getStorage();
    }

    public MMKVStorage getKeyValueStorage() {
        return getStorage();
    }

    public MMKVStorage keyValueStorage() {
        return getStorage();
    }

    public MMKVStorage getKeyValueStore() {
        return getStorage();
    }

    public MMKVStorage keyValueStore() {
        return getStorage();
    }

    public MMKVStorage getPreferences() {
        return getStorage();
    }

    public MMKVStorage preferences() {
        return getStorage();
    }

    public MMKVStorage getSharedStorage() {
        return getStorage();
    }

    public MMKVStorage getConfig() {
        return getStorage();
    }

    public MMKVStorage getConfigStore() {
        return getStorage();
    }

    public MMKVStorage cache() {
        return getStorage();
    }

    public MMKVStorage getKvCache() {
        return getStorage();
    }

    public MMKVStorage settings() {
        return getStorage();
    }

    public MMKVStorage getStore() {
        return getStorage();
    }
}
