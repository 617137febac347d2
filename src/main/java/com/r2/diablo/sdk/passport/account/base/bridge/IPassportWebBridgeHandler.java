package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

/** A passport JS bridge handler: serves its actions with the web view, its extra state and the page host. */
public interface IPassportWebBridgeHandler extends IWVBridgeHandler {

    /** Answers the page: success flag, message and result object. */
    interface Callback {
        void onHandlerCallback(boolean success, String message, JSONObject result);
    }

    void handleAsync(IWVWebView webView, IWebViewExtra extra, IWVBridgeSource source, String action,
                     JSONObject params, Callback callback);
}
