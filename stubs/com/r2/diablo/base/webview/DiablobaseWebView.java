// Stand-in for the Diablo webview SDK's DiablobaseWebView entry point (not served by any registry).
package com.r2.diablo.base.webview;

import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web container's shared state: its start-up settings and the JS bridge handlers, looked up by
 * the method name a page calls.
 */
public class DiablobaseWebView {
    private static final DiablobaseWebView INSTANCE = new DiablobaseWebView();

    private final Map<String, IWVBridgeHandler> mHandlersByMethod = new LinkedHashMap<>();
    private volatile DiablobaseWebViewSettings mSettings;

    public static DiablobaseWebView getInstance() {
        return INSTANCE;
    }

    /** Keeps the settings and registers the bridge handlers they carry. */
    public synchronized void initialize(DiablobaseWebViewSettings settings) {
        mSettings = settings;
        if (settings != null && settings.getBridgeSet() != null) {
            for (IWVBridgeHandler handler : settings.getBridgeSet()) {
                registerDiabloWVApiHandler(handler);
            }
        }
    }

    public boolean isInitialized() {
        return mSettings != null;
    }

    public DiablobaseWebViewSettings getSettings() {
        return mSettings;
    }

    /** Each method the handler serves goes to it; a later handler for the same method replaces an earlier one. */
    public synchronized void registerDiabloWVApiHandler(IWVBridgeHandler handler) {
        if (handler == null || handler.getMethods() == null) {
            return;
        }
        for (String method : handler.getMethods()) {
            mHandlersByMethod.put(method, handler);
        }
    }

    /** The handler serving {@code method}, or null. */
    public synchronized IWVBridgeHandler getHandler(String method) {
        return method == null ? null : mHandlersByMethod.get(method);
    }
}
