package com.r2.diablo.sdk.passport.container_abstract.adapter;

/** Host abilities the passport uses: short messages to the user. */
public interface IExternalAbilityAdapter {
    void showToast(String message);
}
