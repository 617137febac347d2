// Stand-in for the Diablo navigation SDK (not served by any registry).
package com.r2.diablo.arch.component.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page navigation by page type and by link.
 * <p>
 * A {@link PageType} names a page (its fragment class) and registers itself by name when created. A link
 * of the app's own form {@code <schema>://<host>/<path>?pageType=<name>&k=v} opens that page type with the
 * query parameters as arguments; any other link is offered to each page type's URI filter, then to the
 * adapter's transformUnknownUri. The adapter's finalTransform rewrites the result, jump filters may hold
 * it back (and run it later), and the page then opens in the host activity through the GundamX
 * environment, handing its result back to the action's listener.
 */
public final class Navigation {
    private static final String TAG = "Navigation";
    public static final String KEY_PAGE_TYPE = "pageType";

    private static final Map<String, PageType> PAGE_TYPES = new LinkedHashMap<>();
    private static final CopyOnWriteArrayList<JumpFilter> FILTERS = new CopyOnWriteArrayList<>();
    private static volatile GundamNavigationAdapter sAdapter;
    private static final List<String> OWN_PREFIXES = new CopyOnWriteArrayList<>();
    private static volatile String sUriPrefix;

    private Navigation() {
    }

    /** Holds a jump back; return true to consume it. The runnable continues the jump. */
    public interface JumpFilter {
        boolean intercept(Action action, Runnable runnable);
    }

    // ---- set-up ----

    public static void setNavigationAdapter(GundamNavigationAdapter adapter) {
        sAdapter = adapter;
        if (adapter != null) {
            List<String> prefixes = adapter.getUriPrefixs();
            if (prefixes != null) {
                for (String p : prefixes) {
                    addUriPrefix(p);
                }
            }
            addUriPrefix(adapter.getUriPrefix());
        }
    }

    public static GundamNavigationAdapter getNavigationAdapter() {
        return sAdapter;
    }

    /** Adds an own-link prefix such as {@code scheme://host/path?}. The first one added builds page links. */
    public static void addUriPrefix(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        String p = prefix.endsWith("?") ? prefix.substring(0, prefix.length() - 1) : prefix;
        p = p.toLowerCase(Locale.ROOT);
        if (!OWN_PREFIXES.contains(p)) {
            OWN_PREFIXES.add(p);
        }
    }

    /** Sets the prefix page links are built with. */
    public static void setUriPrefix(String prefix) {
        sUriPrefix = prefix;
        addUriPrefix(prefix);
    }

    public static String getUriPrefix() {
        if (sUriPrefix != null) {
            return sUriPrefix;
        }
        GundamNavigationAdapter adapter = sAdapter;
        if (adapter != null && !TextUtils.isEmpty(adapter.getUriPrefix())) {
            return adapter.getUriPrefix();
        }
        return OWN_PREFIXES.isEmpty() ? "gundamx://navigation/open" : OWN_PREFIXES.get(0);
    }

    public static void registerJumpFilter(JumpFilter filter) {
        if (filter != null && !FILTERS.contains(filter)) {
            FILTERS.add(filter);
        }
    }

    public static void unregisterJumpFilter(JumpFilter filter) {
        FILTERS.remove(filter);
    }

    static void registerPageType(PageType pageType) {
        synchronized (PAGE_TYPES) {
            if (!PAGE_TYPES.containsKey(pageType.name)) {
                PAGE_TYPES.put(pageType.name, pageType);
            }
        }
    }

    public static PageType getPageType(String name) {
        synchronized (PAGE_TYPES) {
            return name == null ? null : PAGE_TYPES.get(name);
        }
    }

    /** Registered page types by name, in registration order. */
    public static Map<String, PageType> getPageTypeMap() {
        synchronized (PAGE_TYPES) {
            return new LinkedHashMap<>(PAGE_TYPES);
        }
    }

    // ---- jumping ----

    public static void jumpTo(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "jumpTo without a link");
            return;
        }
        Action action = resolve(url, bundle);
        jumpTo(action);
    }

    public static void jumpTo(Uri uri, Bundle bundle) {
        jumpTo(uri == null ? null : uri.toString(), bundle);
    }

    public static void jumpTo(String url) {
        jumpTo(url, null);
    }

    /** Resolves the link to an action, with the adapter's final rewrite; null when nothing takes it. */
    public static Action resolve(String url, Bundle bundle) {
        Action action = Action.parse(url, bundle);
        GundamNavigationAdapter adapter = sAdapter;
        if (action == null && adapter != null) {
            action = adapter.defaultFallbackUrl();
        }
        if (action != null && action != Action.HANDLED && adapter != null) {
            action = adapter.finalTransform(action);
        }
        return action;
    }

    /** Runs the jump filters, then opens the action's page. */
    public static void jumpTo(Action action) {
        if (action == null || action == Action.HANDLED || action.isHandled()) {
            return;
        }
        runFilters(action, 0);
    }

    private static void runFilters(final Action action, final int index) {
        List<JumpFilter> filters = new ArrayList<>(FILTERS);
        for (int i = index; i < filters.size(); i++) {
            final int next = i + 1;
            if (filters.get(i).intercept(action, () -> runFilters(action, next))) {
                return;
            }
        }
        perform(action);
    }

    private static void perform(Action action) {
        if (TextUtils.isEmpty(action.targetClassName)) {
            Log.w(TAG, "no page for " + action);
            return;
        }
        Bundle params = action.params != null ? new Bundle(action.params) : new Bundle();
        if (action.launchMode != 0 && !params.containsKey(Environment.KEY_LAUNCH_MODE)) {
            params.putInt(Environment.KEY_LAUNCH_MODE, action.launchMode);
        }
        Environment.get().startFragmentForResult(action.targetClassName, params, action.resultListener);
    }

    static boolean isOwnLink(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        for (String p : OWN_PREFIXES) {
            if (lower.startsWith(p + "?") || lower.equals(p) || lower.startsWith(p + "/?")) {
                return true;
            }
        }
        return false;
    }

    static Bundle merge(Bundle base, Bundle extra) {
        Bundle b = base != null ? new Bundle(base) : new Bundle();
        if (extra != null) {
            b.putAll(extra);
        }
        return b;
    }

    // ---- page types ----

    public static class PageType {
        public final String name;
        public final String alias;
        public final String targetClassName;
        public final int launchMode;
        private final Bundle fixedParams;
        private final IUriToPageTypeFilter uriFilter;

        public PageType(String name, String alias, String targetClassName) {
            this(name, alias, targetClassName, 0, null, null);
        }

        public PageType(String name, String alias, String targetClassName, int launchMode) {
            this(name, alias, targetClassName, launchMode, null, null);
        }

        public PageType(String name, String alias, String targetClassName, Bundle fixedParams) {
            this(name, alias, targetClassName, 0, fixedParams, null);
        }

        public PageType(String name, String alias, String targetClassName, IUriToPageTypeFilter filter) {
            this(name, alias, targetClassName, 0, null, filter);
        }

        public PageType(String name, String alias, String targetClassName, int launchMode, IUriToPageTypeFilter filter) {
            this(name, alias, targetClassName, launchMode, null, filter);
        }

        public PageType(String name, String alias, String targetClassName, Bundle fixedParams, IUriToPageTypeFilter filter) {
            this(name, alias, targetClassName, 0, fixedParams, filter);
        }

        public PageType(String name, String alias, String targetClassName, int launchMode, Bundle fixedParams) {
            this(name, alias, targetClassName, launchMode, fixedParams, null);
        }

        public PageType(String name, String alias, String targetClassName, int launchMode, Bundle fixedParams,
                        IUriToPageTypeFilter filter) {
            this.name = name;
            this.alias = alias;
            this.targetClassName = targetClassName;
            this.launchMode = launchMode;
            this.fixedParams = fixedParams != null ? fixedParams : new Bundle();
            this.uriFilter = filter;
            if (name != null) {
                registerPageType(this);
            }
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public String getTargetClassName() {
            return targetClassName;
        }

        public Bundle getFixedParamsCopy() {
            return new Bundle(fixedParams);
        }

        public IUriToPageTypeFilter getUriFilter() {
            return uriFilter;
        }

        /** Fixed arguments plus the link's own arguments when this page type's filter takes the link, else null. */
        Bundle match(String url) {
            if (uriFilter == null) {
                return null;
            }
            Bundle copy = getFixedParamsCopy();
            return uriFilter.isMatch(url, copy) ? copy : null;
        }

        public Action toAction() {
            return toAction(null);
        }

        public Action toAction(Bundle bundle) {
            Action action = new Action(targetClassName, merge(fixedParams, bundle));
            action.launchMode = launchMode;
            action.pageType = this;
            return action;
        }

        public void jumpTo() {
            jumpTo(null);
        }

        public void jumpTo(Bundle bundle) {
            Navigation.jumpTo(toAction(bundle));
        }

        public void jumpTo(Bundle bundle, IResultListener listener) {
            Navigation.jumpTo(toAction(bundle).setResultListener(listener));
        }

        /** The app's own link to this page type; string, number and boolean arguments become query parameters. */
        public Uri toUri(Bundle bundle) {
            Uri.Builder builder = Uri.parse(getUriPrefix()).buildUpon();
            builder.appendQueryParameter(KEY_PAGE_TYPE, name);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object v = bundle.get(key);
                    if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character) {
                        builder.appendQueryParameter(key, String.valueOf(v));
                    }
                }
            }
            return builder.build();
        }

        public Uri toUri() {
            return toUri(null);
        }

        @Override
        public String toString() {
            return "PageType{" + name + " -> " + targetClassName + "}";
        }
    }

    // ---- actions ----

    public static class Action {
        /** Means: already handled, nothing to open. */
        public static final Action HANDLED = new Action(null, new Bundle());

        public final String targetClassName;
        public Bundle params;
        public int launchMode;
        public PageType pageType;
        public IResultListener resultListener;
        private boolean handled;

        public Action(String targetClassName, Bundle params) {
            this.targetClassName = targetClassName;
            this.params = params != null ? params : new Bundle();
        }

        public static Action handled() {
            Action a = new Action(null, new Bundle());
            a.handled = true;
            return a;
        }

        public boolean isHandled() {
            return handled || this == HANDLED;
        }

        public String getTargetClassName() {
            return targetClassName;
        }

        public Bundle getParams() {
            return params;
        }

        public Action setResultListener(IResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        public Action setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public void jumpTo() {
            Navigation.jumpTo(this);
        }

        /**
         * Resolves a link (or a fragment class name) to an action: an own link by its pageType, any other
         * link by the page types' URI filters, then by the adapter's transformUnknownUri. Null when nothing
         * takes it.
         */
        public static Action parse(String url, Bundle bundle) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String trimmed = url.trim();
            if (trimmed.indexOf(':') < 0 && trimmed.indexOf('/') < 0 && trimmed.indexOf('?') < 0) {
                // A fragment class name.
                return new Action(trimmed, merge(null, bundle));
            }
            Uri uri;
            try {
                uri = Uri.parse(trimmed);
            } catch (Exception e) {
                return null;
            }
            if (isOwnLink(trimmed)) {
                String name = uri.getQueryParameter(KEY_PAGE_TYPE);
                PageType pageType = getPageType(name);
                if (pageType != null) {
                    Bundle args = pageType.getFixedParamsCopy();
                    for (String key : uri.getQueryParameterNames()) {
                        if (!KEY_PAGE_TYPE.equals(key)) {
                            args.putString(key, uri.getQueryParameter(key));
                        }
                    }
                    Action action = pageType.toAction(merge(args, bundle));
                    return action;
                }
            } else {
                List<PageType> types;
                synchronized (PAGE_TYPES) {
                    types = new ArrayList<>(PAGE_TYPES.values());
                }
                for (PageType type : types) {
                    Bundle args = type.match(trimmed);
                    if (args != null) {
                        Action action = new Action(type.targetClassName, merge(args, bundle));
                        action.launchMode = type.launchMode;
                        action.pageType = type;
                        return action;
                    }
                }
            }
            GundamNavigationAdapter adapter = sAdapter;
            if (adapter != null) {
                return adapter.transformUnknownUri(uri, bundle);
            }
            return null;
        }

        @Override
        public String toString() {
            return "Action{" + targetClassName + ", " + params + "}";
        }
    }
}
