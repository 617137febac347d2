// Stand-in for the Diablobase SDK's app entry (not served by any registry).
package com.r2.diablo.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Holds the Application and its options. The device id (utdid) is made once and kept in SharedPreferences. */
public class DiablobaseApp {
    private static volatile DiablobaseApp sInstance;
    private final Application application;
    private final DiablobaseOptions options;

    private DiablobaseApp(Application application, DiablobaseOptions options) {
        this.application = application;
        this.options = options != null ? options : new DiablobaseOptions.Builder().build();
    }

    public static synchronized DiablobaseApp initializeApp(Context context, DiablobaseOptions options) {
        Application app = (Application) context.getApplicationContext();
        if (app == null && context instanceof Application) {
            app = (Application) context;
        }
        DiablobaseApp instance = new DiablobaseApp(app, options);
        if (instance.options.getUtdid() == null && app != null) {
            SharedPreferences sp = app.getSharedPreferences("diablobase_app", Context.MODE_PRIVATE);
            String id = sp.getString("utdid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("utdid", id).apply();
            }
            instance.options.setUtdid(id);
        }
        sInstance = instance;
        return instance;
    }

    /** The initialized app; throws when initializeApp has not run. */
    public static DiablobaseApp getInstance() {
        DiablobaseApp instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("DiablobaseApp.initializeApp has not been called");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public DiablobaseOptions getOptions() {
        return options;
    }
}
