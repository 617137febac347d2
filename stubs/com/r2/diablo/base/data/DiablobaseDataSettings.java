// Stand-in for the Diablobase SDK's data (mtop) settings (not served by any registry).
package com.r2.diablo.base.data;

import java.util.HashMap;
import java.util.Map;

/** Settings of the mtop data layer: instance, app-key indexes, env, ttid and a step reporter. */
public class DiablobaseDataSettings {
    /** Receives each request step (info holds step, api, dur, trace ids, ...). */
    public interface StatHelper {
        void onStat(String tag, String action, Map<String, Object> info);
    }

    private Map<String, String> clientConfig = new HashMap<>();
    private Map<String, String> parameters = new HashMap<>();
    private boolean enabledMasoX;
    private boolean enabledMTop;
    private int onlineAppKeyIndex;
    private int dailyAppKeyIndex;
    private Object envType;
    private String instanceId;
    private StatHelper statHelper;
    private String ttid;

    public Map<String, String> getClientConfig() { return clientConfig; }
    public Map<String, String> getParameters() { return parameters; }
    public boolean isEnabledMasoX() { return enabledMasoX; }
    public boolean isEnabledMTop() { return enabledMTop; }
    public int getOnlineAppKeyIndex() { return onlineAppKeyIndex; }
    public int getDailyAppKeyIndex() { return dailyAppKeyIndex; }
    public Object getEnvType() { return envType; }
    public String getInstanceId() { return instanceId; }
    public StatHelper getStatHelper() { return statHelper; }
    public String getTtid() { return ttid; }

    public static class Builder {
        private final DiablobaseDataSettings s = new DiablobaseDataSettings();

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setClientConfig(Map<String, String> config) { s.clientConfig = config != null ? config : new HashMap<>(); return this; }
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setParameters(Map<String, String> params) { s.parameters = params != null ? params : new HashMap<>(); return this; }
        public Builder setEnabledMasoX(boolean v) { s.enabledMasoX = v; return this; }
        public Builder setEnabledMTop(boolean v) { s.enabledMTop = v; return this; }
        public Builder setOnlineAppKeyIndex(int v) { s.onlineAppKeyIndex = v; return this; }
        public Builder setDailyAppKeyIndex(int v) { s.dailyAppKeyIndex = v; return this; }
        public Builder setEnvType(Object env) { s.envType = env; return this; }
        public Builder setInstanceId(String v) { s.instanceId = v; return this; }
        public Builder setStatHelper(StatHelper v) { s.statHelper = v; return this; }
        public Builder setTtid(String v) { s.ttid = v; return this; }

        public DiablobaseDataSettings build() {
            return s;
        }
    }
}
