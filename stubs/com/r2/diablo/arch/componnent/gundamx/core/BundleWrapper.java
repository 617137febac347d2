// Stand-in for the Diablo GundamX SDK's page argument wrapper (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Reads page arguments leniently: link parameters arrive as strings, so numbers and booleans are also
 * parsed from strings. Missing keys give the default.
 */
public class BundleWrapper {
    private final Bundle mBundle;

    public BundleWrapper() {
        this(null);
    }

    public BundleWrapper(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle bundle() {
        return mBundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public Bundle toBundle() {
        return new Bundle(mBundle);
    }

    public boolean containsKey(String key) {
        return mBundle.containsKey(key);
    }

    public Object get(String key) {
        return mBundle.get(key);
    }

    public Object getObject(String key) {
        return mBundle.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = mBundle.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = mBundle.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return def;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return (int) getLong(key, def);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = mBundle.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) v).trim());
                } catch (NumberFormatException ignored) {
                    return def;
                }
            }
        }
        return def;
    }

    public float getFloat(String key) {
        return (float) getDouble(key, 0d);
    }

    public double getDouble(String key, double def) {
        Object v = mBundle.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key) {
        Object v = mBundle.get(key);
        return v instanceof Parcelable ? (T) v : null;
    }

    public Serializable getSerializable(String key) {
        Object v = mBundle.get(key);
        return v instanceof Serializable ? (Serializable) v : null;
    }

    public Bundle getBundle(String key) {
        Object v = mBundle.get(key);
        return v instanceof Bundle ? (Bundle) v : null;
    }

    @Override
    public String toString() {
        return "BundleWrapper" + mBundle;
    }
}
