package com.gallafen.container;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * A web page host (UcWebFragment) as the JS bridge actions see it: toolbar and status bar control,
 * back handling, pull-to-refresh, share info, photo picking limits and script evaluation.
 * Written in Java so Kotlin callers can read getWebViewCurrentUrl() as webViewCurrentUrl.
 */
public interface IBrowserContainer extends IWVBridgeSource {

    void evaluateJavascript(@Nullable String script, @Nullable ValueCallback<String> resultCallback);

    /** Runs a script in the page without waiting for its result. */
    default void evaluateJavascript(@Nullable String script) {
        evaluateJavascript(script, null);
    }

    @Nullable
    String getWebViewCurrentUrl();

    void goBack();

    void setTitle(@Nullable String title);

    void showMoreIcon(boolean showMoreIcon);

    void showActionBar();

    void hiddenActionBar();

    void hideStatusBar(boolean hidden);

    void setStatusBarStyle(@Nullable Boolean isDark);

    void clearTranslate();

    /** Calls methodName in the page when back is pressed, while whetherCanCallback is true. */
    void setWhetherCanCallback(@Nullable Boolean whetherCanCallback, @Nullable String methodName);

    /** Back runs callbackMethodName in the page instead, while the page stays on the current URL. */
    void interceptBack(@Nullable Boolean intercept, @Nullable String callbackMethodName);

    void setCloseOne(@Nullable Boolean closeOne);

    void setSharedInfo(@Nullable JSONObject params);

    void setSelectPhoto(@Nullable Integer photoNum, @Nullable Integer photoSize);

    void selectMixedResources(@Nullable Integer filterType, @Nullable Integer totalNum, @Nullable Integer singleSize,
                              @Nullable Integer filterSize);

    void setResultToNative(@Nullable String params);

    void pageLoadComplete(@Nullable String pageName);

    void setViewPageDisableTouchScroll(boolean disable);

    void sendPageAction(String action, @Nullable JSONObject ext);

    boolean isPullToRefresh();

    void setPullToRefresh(boolean enable);
}
