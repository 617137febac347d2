// Stand-in for the Diablobase SDK's local key-value storage (not served by any registry).
package com.r2.diablo.base.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.r2.diablo.base.DiablobaseApp;

import java.util.Set;

/** A key-value store over SharedPreferences ("diablobase_local_storage"). */
public class DiablobaseLocalStorage {
    private static final String FILE = "diablobase_local_storage";
    private static volatile DiablobaseLocalStorage sInstance;
    private final Preferences preferences;

    private DiablobaseLocalStorage(Preferences preferences) {
        this.preferences = preferences;
    }

    public static DiablobaseLocalStorage getInstance() {
        if (sInstance == null) {
            synchronized (DiablobaseLocalStorage.class) {
                if (sInstance == null) {
                    Context context = DiablobaseApp.getInstance().getApplication();
                    sInstance = new DiablobaseLocalStorage(new Preferences(context.getSharedPreferences(FILE, Context.MODE_PRIVATE)));
                }
            }
        }
        return sInstance;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public boolean getBool(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void put(String key, Object value) {
        preferences.put(key, value);
    }

    public void remove(String key) {
        preferences.remove(key);
    }

    /** Typed reads and writes on one SharedPreferences file. */
    public static class Preferences {
        private final SharedPreferences sp;

        public Preferences(SharedPreferences sp) {
            this.sp = sp;
        }

        public SharedPreferences getSharedPreferences() {
            return sp;
        }

        public boolean contains(String key) {
            return sp.contains(key);
        }

        public String get(String key, String def) {
            return getString(key, def);
        }

        public String getString(String key, String def) {
            Object v = sp.getAll().get(key);
            return v == null ? def : String.valueOf(v);
        }

        public boolean getBoolean(String key, boolean def) {
            Object v = sp.getAll().get(key);
            if (v instanceof Boolean) {
                return (Boolean) v;
            }
            if (v instanceof String) {
                return Boolean.parseBoolean((String) v);
            }
            return def;
        }

        public int getInt(String key, int def) {
            Object v = sp.getAll().get(key);
            return v instanceof Number ? ((Number) v).intValue() : def;
        }

        public long getLong(String key, long def) {
            Object v = sp.getAll().get(key);
            return v instanceof Number ? ((Number) v).longValue() : def;
        }

        public float getFloat(String key, float def) {
            Object v = sp.getAll().get(key);
            return v instanceof Number ? ((Number) v).floatValue() : def;
        }

        public void putString(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).apply();
        }

        public void putInt(String key, int value) {
            sp.edit().putInt(key, value).apply();
        }

        public void putLong(String key, long value) {
            sp.edit().putLong(key, value).apply();
        }

        public void putFloat(String key, float value) {
            sp.edit().putFloat(key, value).apply();
        }

        /** Stores the value under its own type (String, Boolean, Integer, Long, Float, Set of String); null removes. */
        @SuppressWarnings("unchecked")
        public void put(String key, Object value) {
            SharedPreferences.Editor e = sp.edit();
            if (value == null) {
                e.remove(key);
            } else if (value instanceof Boolean) {
                e.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                e.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                e.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                e.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                e.putStringSet(key, (Set<String>) value);
            } else {
                e.putString(key, String.valueOf(value));
            }
            e.apply();
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }
    }
}
