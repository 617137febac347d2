package com.r2.diablo.sdk.passport.container_abstract.adapter;

import android.os.Bundle;

import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;

/** Opens a web page (passport H5 pages) in the host's web container. */
public interface IWebContainerAdapter {
    void openUrl(String url, Bundle bundle, IResultListener listener);
}
