// Stand-in for the Diablobase SDK's app options (not served by any registry).
package com.r2.diablo.base;

/** The app's identity and settings given to DiablobaseApp at start. */
public class DiablobaseOptions {
    private String appKey;
    private String appBuild;
    private String projectId;
    private String applicationId;
    private String applicationPackageName;
    private String appVersion;
    private int appVersionCode;
    private String buildId;
    private int monitorStatus;
    private String appName;
    private String[] domains = new String[0];
    private boolean debug;
    private String channelId;
    private String utdid;
    private int mTopEnv;

    public String getAppKey() { return appKey; }
    public String getAppBuild() { return appBuild; }
    public String getProjectId() { return projectId; }
    public String getApplicationId() { return applicationId; }
    public String getApplicationPackageName() { return applicationPackageName; }
    public String getAppVersion() { return appVersion; }
    public int getAppVersionCode() { return appVersionCode; }
    public String getBuildId() { return buildId; }
    public int getMonitorStatus() { return monitorStatus; }
    public String getAppName() { return appName; }
    /** Gateway domains: online, pre-release, daily (test), as given to setDomain. */
    public String[] getDomains() { return domains.clone(); }
    public boolean isDebug() { return debug; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getUtdid() { return utdid; }
    public void setUtdid(String utdid) { this.utdid = utdid; }
    public int getMTopEnv() { return mTopEnv; }
    public void setMTopEnv(int env) { this.mTopEnv = env; }

    public static class Builder {
        private final DiablobaseOptions o = new DiablobaseOptions();

        public Builder setAppKey(String v) { o.appKey = v; return this; }
        public Builder setAppBuild(String v) { o.appBuild = v; return this; }
        public Builder setProjectId(String v) { o.projectId = v; return this; }
        public Builder setApplicationId(String v) { o.applicationId = v; return this; }
        public Builder setApplicationPackageName(String v) { o.applicationPackageName = v; return this; }
        public Builder setAppVersion(String v) { o.appVersion = v; return this; }
        public Builder setAppVersionCode(int v) { o.appVersionCode = v; return this; }
        public Builder setBuildId(String v) { o.buildId = v; return this; }
        public Builder setMonitorStatus(int v) { o.monitorStatus = v; return this; }
        public Builder setAppName(String v) { o.appName = v; return this; }
        public Builder setDomain(String... v) { o.domains = v == null ? new String[0] : v.clone(); return this; }
        public Builder setAppDebug(boolean v) { o.debug = v; return this; }
        public Builder setChannelId(String v) { o.channelId = v; return this; }
        public Builder setUtdid(String v) { o.utdid = v; return this; }

        public DiablobaseOptions build() {
            return o;
        }
    }
}
