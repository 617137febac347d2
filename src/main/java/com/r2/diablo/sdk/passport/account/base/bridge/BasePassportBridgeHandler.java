/*
 * Base for JS bridge handlers. A Builder collects a handler name and action names, and the
 * constructor freezes them so getHandlerName and getMethods report them to the web container. When
 * the container calls the generic async entry, this class turns the bridge source into a web view
 * and supplies a fresh extra object and a non-null argument object. It then hands the call to the
 * subclass's six-argument handleAsync and relays that answer to the container's callback.
 * Synchronous calls are not served.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the passport's JS bridges (member, oauth, rnrp): a handler name and the actions it serves,
 * registered with the web container; each call is handed to the subclass with the page's web view.
 */
public abstract class BasePassportBridgeHandler implements IPassportWebBridgeHandler {

    public static class Builder {
        private String name;
        private final List<String> actions = new ArrayList<>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder name(String name) {
            return setName(name);
        }

        public Builder addAction(String action) {
            // Null, empty and already-added actions are dropped, so adding "login", "login" and ""
            // gives one action; the order of first addition is kept.
            if (action != null && !action.isEmpty() && !actions.contains(action)) {
                actions.add(action);
            }
            return this;
        }

        public Builder api(String action) {
            return addAction(action);
        }
    }

    private final String name;
    private final List<String> actions;

    public BasePassportBridgeHandler(Builder builder) {
        this.name = builder.name;
        // Copied and then wrapped, so later builder changes don't reach a built handler and
        // callers of getMethods can't modify the list.
        this.actions = Collections.unmodifiableList(new ArrayList<>(builder.actions));
    }

    @Override
    public String getHandlerName() {
        return name;
    }

    @Override
    public List<String> getMethods() {
        return actions;
    }

    @Override
    public void handleAsync(final IWVBridgeSource source, String method, JSONObject args,
                            final IWVBridgeHandler.Callback callback) {
        IWVWebView webView = webViewOf(source);
        // An anonymous instance that adds no members of its own; a new one is made for each call.
        IWebViewExtra extra = new IWebViewExtra() {
        };
        // Missing args become an empty JSONObject so subclasses can read params without a null
        // check; the lambda drops the answer when the container gave no callback.
        handleAsync(webView, extra, source, method, args == null ? new JSONObject() : args,
                (success, message, result) -> {
                    if (callback != null) {
                        callback.onHandlerCallback(success, message, result);
                    }
                });
    }

    @Override
    public String handleSync(IWVBridgeSource source, String method, JSONObject args) {
        // No action is answered synchronously; every action goes through handleAsync.
        return null;
    }

    /** The page's web view: the source's own view when it is one, else a view over the source. */
    private static IWVWebView webViewOf(final IWVBridgeSource source) {
        // With a null source the fallback wrapper's getters return null and its evaluateJavascript
        // does nothing.
        View view = source == null ? null : source.getSourceView();
        if (view instanceof IWVWebView) {
            return (IWVWebView) view;
        }
        return new IWVWebView() {
            @Override
            public Context getContext() {
                return source == null ? null : source.getContext();
            }

            @Override
            public String getUrl() {
                return source == null ? null : source.getCurrentUrl();
            }

            @Override
            public void evaluateJavascript(String script) {
                if (source != null) {
                    // Script runs by loading a javascript: URL into the source, e.g. "f()" becomes
                    // loadUrl("javascript:f()").
                    source.loadUrl("javascript:" + script);
                }
            }
        };
    }
}
