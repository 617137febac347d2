package com.r2.diablo.sdk.passport.account_container.a_2;

import passport.ContainerConfig;

/**
 * Builder of the container configuration (short names as the host calls them):
 * {@code new a_3(mobileAuth, debug, rnConfig, appName, sceneCode, oauthSite, envConfig).a(clientBizId).b(bizId).c()}.
 */
public class a_3 {
    private final ContainerConfig.MobileAuthConfig mobileAuthConfig;
    private final boolean debug;
    private final ContainerConfig.RnConfig rnConfig;
    private final String appName;
    private final String sceneCode;
    private final String oauthSite;
    private final ContainerConfig.EnvConfig envConfig;
    private String clientBizId;
    private String bizId;

    public a_3(ContainerConfig.MobileAuthConfig mobileAuthConfig, boolean debug, ContainerConfig.RnConfig rnConfig,
               String appName, String sceneCode, String oauthSite, ContainerConfig.EnvConfig envConfig) {
        this.mobileAuthConfig = mobileAuthConfig;
        this.debug = debug;
        this.rnConfig = rnConfig;
        this.appName = appName;
        this.sceneCode = sceneCode;
        this.oauthSite = oauthSite;
        this.envConfig = envConfig;
    }

    /** The client business id. */
    public a_3 a(String clientBizId) {
        this.clientBizId = clientBizId;
        return this;
    }

    /** The business id. */
    public a_3 b(String bizId) {
        this.bizId = bizId;
        return this;
    }

    /** Builds the configuration. */
    public ContainerConfig c() {
        return new ContainerConfig(mobileAuthConfig, debug, rnConfig, appName, sceneCode, oauthSite, envConfig,
                clientBizId, bizId);
    }
}
