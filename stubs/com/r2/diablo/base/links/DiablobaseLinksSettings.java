// Stand-in for the Diablobase SDK's link settings (not served by any registry).
package com.r2.diablo.base.links;

import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/** The app's own link form (schema://host/path?pageType=...), the external schemes allowed, and the navigation callback. */
public class DiablobaseLinksSettings {
    private String schema;
    private String host;
    private String path;
    private List<String> schemeWhiteList = new ArrayList<>();
    private GundamNavigationAdapter linksCallback;

    public String getSchema() { return schema; }
    public String getHost() { return host; }
    public String getPath() { return path; }
    public List<String> getSchemeWhiteList() { return new ArrayList<>(schemeWhiteList); }
    public GundamNavigationAdapter getLinksCallback() { return linksCallback; }

    /** schema://host/path? (null while schema or host is unset). */
    public String getUriPrefix() {
        if (schema == null || host == null) {
            return null;
        }
        return schema + "://" + host + "/" + (path == null ? "" : path) + "?";
    }

    public static class Builder {
        private final DiablobaseLinksSettings s = new DiablobaseLinksSettings();

        public Builder setSchema(String v) { s.schema = v; return this; }
        public Builder setHost(String v) { s.host = v; return this; }
        public Builder setPath(String v) { s.path = v; return this; }

        public Builder setSchemeWhiteList(List<String> v) {
            s.schemeWhiteList = v != null ? new ArrayList<>(v) : new ArrayList<>();
            return this;
        }

        public Builder addSchemeWhiteList(String scheme) {
            if (scheme != null) {
                s.schemeWhiteList.add(scheme);
            }
            return this;
        }

        public Builder setLinksCallback(GundamNavigationAdapter v) { s.linksCallback = v; return this; }

        public DiablobaseLinksSettings build() {
            return s;
        }
    }
}
