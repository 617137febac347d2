package com.r2.diablo.sdk.passport.account_container.fragment;

import android.os.Bundle;

/** Receives the result Bundle of a passport page when it closes. */
public interface IResultListener {
    void onResult(Bundle result);

    /** A one-method callback for page results. */
    abstract class ResultCallback implements IResultListener {
        @Override
        public final void onResult(Bundle result) {
            onResultCallback(result);
        }

        public abstract void onResultCallback(Bundle result);
    }
}
