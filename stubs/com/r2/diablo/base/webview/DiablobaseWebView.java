// Stand-in for the Diablo webview SDK's DiablobaseWebView entry point (not served by any registry).
package com.r2.diablo.base.webview;

import com.r2.diablo.base.webview.handler.BaseBridgeHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web container's shared state: its start-up settings and the JS bridge handlers, kept by
 * handler name. A call that names its handler reaches that one; a page host's call by method alone
 * reaches the container's own handler for it first, whatever the order the handlers were registered in.
 */
public class DiablobaseWebView {
    private static final DiablobaseWebView INSTANCE = new DiablobaseWebView();

    private final Map<String, IWVBridgeHandler> mHandlersByName = new LinkedHashMap<>();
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

    /** Registers the handler under its name; a later handler with the same name replaces the earlier one. */
    public synchronized void registerDiabloWVApiHandler(IWVBridgeHandler handler) {
        if (handler == null || handler.getMethods() == null) {
            return;
        }
        mHandlersByName.put(handler.getHandlerName(), handler);
    }

    /** The handler named {@code handlerName} when it serves {@code method}, or null. */
    public synchronized IWVBridgeHandler getHandler(String handlerName, String method) {
        IWVBridgeHandler handler = mHandlersByName.get(handlerName);
        return handler != null && handler.getMethods().contains(method) ? handler : null;
    }

    /**
     * The handler serving {@code method} for a page of the app's own container: one of the
     * container's own handlers (inner observers) when one serves it, else the first registered, or null.
     */
    public synchronized IWVBridgeHandler getHandler(String method) {
        IWVBridgeHandler found = null;
        for (IWVBridgeHandler handler : mHandlersByName.values()) {
            if (!handler.getMethods().contains(method)) {
                continue;
            }
            if (handler instanceof BaseBridgeHandler && ((BaseBridgeHandler) handler).isInnerObserver()) {
                return handler;
            }
            if (found == null) {
                found = handler;
            }
        }
        return found;
    }
}
