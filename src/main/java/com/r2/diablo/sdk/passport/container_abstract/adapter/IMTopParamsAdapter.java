package com.r2.diablo.sdk.passport.container_abstract.adapter;

/** Which mtop instance the passport's API calls go through (so they carry the host's headers). */
public interface IMTopParamsAdapter {
    String getMtopInstanceId();
}
