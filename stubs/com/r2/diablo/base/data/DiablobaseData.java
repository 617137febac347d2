// Stand-in for the Diablobase SDK's data (mtop) entry (not served by any registry).
package com.r2.diablo.base.data;

import com.r2.diablo.base.DiablobaseApp;

/** Keeps the data-layer settings and the current env for the mtop client. */
public class DiablobaseData {
    private static final DiablobaseData INSTANCE = new DiablobaseData();
    private volatile DiablobaseDataSettings settings;
    private volatile Object envMode;

    public static DiablobaseData getInstance() {
        return INSTANCE;
    }

    public void initialize(DiablobaseDataSettings settings) {
        this.settings = settings;
        if (settings != null && envMode == null) {
            envMode = settings.getEnvType();
        }
    }

    public boolean isInitialized() {
        return settings != null;
    }

    public DiablobaseDataSettings getSettings() {
        return settings;
    }

    /** Switches the env; a numeric env is also written to the app options (mTopEnv). */
    public void switchEnvMode(Object env) {
        envMode = env;
        if (env instanceof Number && DiablobaseApp.isInitialized()) {
            DiablobaseApp.getInstance().getOptions().setMTopEnv(((Number) env).intValue());
        }
    }

    public Object getEnvMode() {
        return envMode;
    }
}
