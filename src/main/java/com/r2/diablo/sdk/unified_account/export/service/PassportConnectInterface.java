package com.r2.diablo.sdk.unified_account.export.service;

/** The connect (cross-app) login component. */
public interface PassportConnectInterface extends IComponent {
    /** True while a connect login is running. */
    boolean isInConnectLogin();
}
