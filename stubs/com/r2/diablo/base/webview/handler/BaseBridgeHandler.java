// Stand-in for the Diablo webview SDK's BaseBridgeHandler (not served by any registry).
package com.r2.diablo.base.webview.handler;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bridge handler whose name and methods come from a Builder. Subclasses serve the methods; a call
 * that reaches this class is answered as unsupported.
 */
public class BaseBridgeHandler implements IWVBridgeHandler {

    public static class Builder {
        private String mHandleName;
        private final List<String> mMethods = new ArrayList<>();
        private boolean mInnerObserver;

        public Builder setHandleName(String name) {
            mHandleName = name;
            return this;
        }

        public Builder addMethod(String method) {
            if (method != null && !mMethods.contains(method)) {
                mMethods.add(method);
            }
            return this;
        }

        /** True when the handler serves the app's own web container pages. */
        public Builder setInnerObserver(boolean innerObserver) {
            mInnerObserver = innerObserver;
            return this;
        }
    }

    private final String mHandleName;
    private final List<String> mMethods;
    private final boolean mInnerObserver;

    public BaseBridgeHandler(Builder builder) {
        mHandleName = builder.mHandleName;
        mMethods = Collections.unmodifiableList(new ArrayList<>(builder.mMethods));
        mInnerObserver = builder.mInnerObserver;
    }

    @Override
    public String getHandlerName() {
        return mHandleName;
    }

    @Override
    public List<String> getMethods() {
        return mMethods;
    }

    public boolean isInnerObserver() {
        return mInnerObserver;
    }

    @Override
    public void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback) {
        if (callback != null) {
            callback.onHandlerCallback(false, "method not supported: " + method, null);
        }
    }

    @Override
    public String handleSync(IWVBridgeSource source, String method, JSONObject args) {
        return null;
    }
}
