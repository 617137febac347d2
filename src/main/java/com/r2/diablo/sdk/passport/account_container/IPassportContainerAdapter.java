package com.r2.diablo.sdk.passport.account_container;

import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig;

/** The host's side of the passport container: its pages, web container, mtop, login page style and old session. */
public interface IPassportContainerAdapter extends IContainerAdapter {
    IWebContainerAdapter getWebContainerAdapter();

    IExternalAbilityAdapter getExternalAbilityAdapter();

    LoginOpenConfig getLoginOpenConfig();

    IMTopParamsAdapter getMTopParamsAdapter();

    INativeStateAdapter getNativeStateAdapter();

    INavigatorAdapter getNavigatorAdapter();

    /** The old client's session, for the upgrade to a passport session; null when there is none. */
    OldLoginStGetter getOldLoginStGetter();
}
