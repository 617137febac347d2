// Stand-in for the Diablo webview SDK's IWVBridgeHandler (not served by any registry).
package com.r2.diablo.base.webview.handler;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.List;

/** A JS bridge handler: serves the named methods a page calls. */
public interface IWVBridgeHandler {

    /** Answers an asynchronous call: success flag, message and result data. */
    interface Callback {
        void onHandlerCallback(boolean success, String message, Object data);
    }

    String getHandlerName();

    /** Method names this handler serves. */
    List<String> getMethods();

    void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback);

    String handleSync(IWVBridgeSource source, String method, JSONObject args);
}
