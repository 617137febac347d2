// Stand-in for the Diablo GundamX SDK's navigation adapter (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.navigation;

import android.net.Uri;
import android.os.Bundle;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.List;

/**
 * Tells the navigation which link prefixes are the app's own and resolves what the page types do not:
 * unknown links, a final rewrite of every action, and the fallback.
 */
public abstract class GundamNavigationAdapter {
    /** Link prefixes (scheme://host/path?) that carry pageType=... */
    public List<String> getUriPrefixs() {
        return null;
    }

    public String getUriPrefix() {
        return null;
    }

    public String buildBrowserUrl(String url) {
        return url;
    }

    /** The action for a link nothing resolves; {@link Navigation.Action#HANDLED} means drop it. */
    public Navigation.Action defaultFallbackUrl() {
        return Navigation.Action.HANDLED;
    }

    public String getSignKey() {
        return "";
    }

    /** Last rewrite of every resolved action; returns it unchanged by default. */
    public Navigation.Action finalTransform(Navigation.Action originAction) {
        return originAction;
    }

    /** Resolves a link no page type took; null when it cannot (or it was handled here). */
    public Navigation.Action transformUnknownUri(Uri uri, Bundle params) {
        return null;
    }
}
