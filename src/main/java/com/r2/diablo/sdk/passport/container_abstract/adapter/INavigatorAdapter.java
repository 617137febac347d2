package com.r2.diablo.sdk.passport.container_abstract.adapter;

import android.os.Bundle;

import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;

/** Opens a passport page (fragment class) in the host, handing its result Bundle back when it closes. */
public interface INavigatorAdapter {
    void navigation(String fragmentClassName, Bundle bundle, IResultListener listener);
}
