// Stand-in for the Diablobase SDK's links (deep link) entry (not served by any registry).
package com.r2.diablo.base.links;

import android.text.TextUtils;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.Locale;

/** Applies the link settings to Navigation and answers whether an external scheme is allowed. */
public class DiablobaseLinks {
    private static final DiablobaseLinks INSTANCE = new DiablobaseLinks();
    private volatile DiablobaseLinksSettings settings;
    private volatile boolean routerRegistered;

    public static DiablobaseLinks getInstance() {
        return INSTANCE;
    }

    public void initialize(DiablobaseLinksSettings settings) {
        this.settings = settings;
        if (settings == null) {
            return;
        }
        String prefix = settings.getUriPrefix();
        if (prefix != null) {
            Navigation.setUriPrefix(prefix);
        }
        if (settings.getLinksCallback() != null) {
            Navigation.setNavigationAdapter(settings.getLinksCallback());
        }
    }

    public DiablobaseLinksSettings getSettings() {
        return settings;
    }

    /** Page types register themselves when created; this marks the app's router as ready. */
    public void registerRouter() {
        routerRegistered = true;
    }

    public boolean isRouterRegistered() {
        return routerRegistered;
    }

    /** Whether the link's scheme is in the white list (entries like "weixin://"). */
    public boolean isSchemeAllowed(String url) {
        DiablobaseLinksSettings s = settings;
        if (s == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        for (String scheme : s.getSchemeWhiteList()) {
            if (scheme != null && lower.startsWith(scheme.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public void jumpTo(String url) {
        Navigation.jumpTo(url, null);
    }
}
