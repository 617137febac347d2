package com.r2.diablo.sdk.passport.container_abstract;

/** What a host hands a passport container when it binds it (see IPassportContainerAdapter). */
public interface IContainerAdapter {
}
