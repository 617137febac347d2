// Stand-in for the Diablo webview SDK's own JS bridge object on its web views (not served by any registry).
package com.r2.diablo.base.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

/**
 * A page's way to every registered bridge handler, as {@code window.diabloBridge}:
 * {@code diabloBridge.call(handlerName, method, argsJson, callbackName)}. The handler runs on the
 * main thread with the web view's page host; its answer {@code {"success":..,"message":..,"data":..}}
 * goes to the page's function {@code callbackName} (none: no answer).
 */
public class DiabloJsBridge {
    public static final String NAME = "diabloBridge";

    private final DiabloUCWebView mWebView;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    DiabloJsBridge(DiabloUCWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void call(final String handlerName, final String method, final String args, final String callbackName) {
        mMain.post(() -> {
            IWVBridgeHandler.Callback answer = (success, message, data) -> answer(callbackName, success, message, data);
            IWVBridgeHandler handler = DiablobaseWebView.getInstance().getHandler(handlerName, method);
            IWVBridgeSource source = mWebView.getWvBridgeSource();
            if (handler == null || source == null) {
                answer.onHandlerCallback(false, "no handler " + handlerName + "." + method, null);
                return;
            }
            JSONObject params;
            try {
                params = JSON.parseObject(args);
            } catch (RuntimeException e) {
                answer.onHandlerCallback(false, "bad arguments: " + e.getMessage(), null);
                return;
            }
            handler.handleAsync(source, method, params == null ? new JSONObject() : params, answer);
        });
    }

    private void answer(String callbackName, boolean success, String message, Object data) {
        if (callbackName == null || callbackName.isEmpty()) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("message", message);
        result.put("data", data);
        final String script = callbackName + "(" + result.toJSONString() + ")";
        mMain.post(() -> mWebView.evaluateJavascript(script));
    }
}
