// Stand-in for the Diablo navigation SDK's Bundle builder (not served by any registry).
package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleBuilder {
    private final Bundle mBundle;

    public BundleBuilder() {
        mBundle = new Bundle();
    }

    public BundleBuilder(Bundle bundle) {
        mBundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public BundleBuilder putString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder putFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putBundle(String key, Bundle value) {
        mBundle.putBundle(key, value);
        return this;
    }

    public BundleBuilder putAll(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
        return this;
    }

    public Bundle create() {
        return mBundle;
    }

    public Bundle build() {
        return mBundle;
    }
}
