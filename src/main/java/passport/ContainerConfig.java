package passport;

/**
 * The host's configuration of the passport container: business ids, debug mode, the one-tap login
 * licence, the real-name settings and the third-party (Ali member) environment. Built with
 * {@code com.r2.diablo.sdk.passport.account_container.a_2.a_3}.
 */
public class ContainerConfig {
    private final MobileAuthConfig mobileAuthConfig;
    private final boolean debug;
    private final RnConfig rnConfig;
    private final String appName;
    private final String sceneCode;
    private final String oauthSite;
    private final EnvConfig envConfig;
    private final String clientBizId;
    private final String bizId;

    public ContainerConfig(MobileAuthConfig mobileAuthConfig, boolean debug, RnConfig rnConfig, String appName,
                           String sceneCode, String oauthSite, EnvConfig envConfig, String clientBizId, String bizId) {
        this.mobileAuthConfig = mobileAuthConfig != null ? mobileAuthConfig : new MobileAuthConfig("");
        this.debug = debug;
        this.rnConfig = rnConfig != null ? rnConfig : new RnConfig("");
        this.appName = appName;
        this.sceneCode = sceneCode;
        this.oauthSite = oauthSite;
        this.envConfig = envConfig;
        this.clientBizId = clientBizId;
        this.bizId = bizId;
    }

    public MobileAuthConfig getMobileAuthConfig() {
        return mobileAuthConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public RnConfig getRnConfig() {
        return rnConfig;
    }

    public String getAppName() {
        return appName;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    /** The Ali member SDK site used for Taobao authorisation; null for the default. */
    public String getOauthSite() {
        return oauthSite;
    }

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    /** The client's business id, e.g. "DEMOSHOP_ANDROID_APP". */
    public String getClientBizId() {
        return clientBizId;
    }

    public String getBizId() {
        return bizId;
    }

    /** The operator one-tap login licence; blank disables one-tap login. */
    public static class MobileAuthConfig {
        private final String license;

        public MobileAuthConfig(String license) {
            this.license = license == null ? "" : license;
        }

        public String getLicense() {
            return license;
        }
    }

    /** Real-name verification settings. */
    public static class RnConfig {
        private final String gameId;

        public RnConfig(String gameId) {
            this.gameId = gameId;
        }

        public String getGameId() {
            return gameId;
        }
    }

    /**
     * The third-party environment: the Alipay and Taobao app ids (blank hides that login), the key the
     * Ali member SDK checks its answers with, the app id and the mode; and whether the Ali member
     * SDK's own login and registration screens may be used.
     */
    public static class EnvConfig {
        private final String alipayAppId;
        private final String taobaoAppId;
        private final String publicKey;
        private final String appId;
        private final String mode;
        private boolean loginEnabled = true;
        private boolean registerEnabled = true;

        public EnvConfig(String alipayAppId, String taobaoAppId, String publicKey, String appId, String mode) {
            this.alipayAppId = alipayAppId;
            this.taobaoAppId = taobaoAppId;
            this.publicKey = publicKey;
            this.appId = appId;
            this.mode = mode;
        }

        public String getAlipayAppId() {
            return alipayAppId;
        }

        public String getTaobaoAppId() {
            return taobaoAppId;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getAppId() {
            return appId;
        }

        public String getMode() {
            return mode;
        }

        public boolean isLoginEnabled() {
            return loginEnabled;
        }

        public void setLoginEnabled(boolean loginEnabled) {
            this.loginEnabled = loginEnabled;
        }

        public boolean isRegisterEnabled() {
            return registerEnabled;
        }

        public void setRegisterEnabled(boolean registerEnabled) {
            this.registerEnabled = registerEnabled;
        }
    }
}
