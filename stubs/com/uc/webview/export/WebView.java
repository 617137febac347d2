// Stand-in for the UC WebView SDK's WebView, over android.webkit.WebView (not served by any registry).
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A UC WebView: a FrameLayout holding the Android WebView that renders the page (the core view).
 * The core view's WebViewClient and WebChromeClient calls are handed to the UC-typed clients set
 * here, with this view and UC-typed arguments.
 */
public class WebView extends FrameLayout {

    /** Carries the WebView of a new window back from WebChromeClient.onCreateWindow. */
    public class WebViewTransport {
        private WebView mWebview;

        public synchronized void setWebView(WebView webview) {
            mWebview = webview;
        }

        public synchronized WebView getWebView() {
            return mWebview;
        }
    }

    private final CoreWebView mCore;
    private WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The core view is built from the context alone, so attrs and defStyleAttr style only the
        // frame.
        mCore = new CoreWebView(context);
        addView(mCore, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These two adapters stay on the core view for good; the UC setters below only swap the
        // clients they forward to.
        mCore.setWebViewClient(new CoreClient());
        mCore.setWebChromeClient(new CoreChromeClient());
    }

    /** The Android WebView that renders the page. */
    public View getCoreView() {
        return mCore;
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mCore.getSettings());
        }
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setDownloadListener(final DownloadListener listener) {
        if (listener == null) {
            mCore.setDownloadListener(null);
            return;
        }
        mCore.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void loadUrl(String url) {
        mCore.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCore.loadUrl(url, additionalHttpHeaders);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCore.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mCore.addJavascriptInterface(object, name);
    }

    public String getUrl() {
        return mCore.getUrl();
    }

    public String getTitle() {
        return mCore.getTitle();
    }

    public int getProgress() {
        return mCore.getProgress();
    }

    public boolean canGoBack() {
        return mCore.canGoBack();
    }

    public void goBack() {
        mCore.goBack();
    }

    public void reload() {
        mCore.reload();
    }

    public void stopLoading() {
        mCore.stopLoading();
    }

    public void onPause() {
        mCore.onPause();
    }

    public void onResume() {
        mCore.onResume();
    }

    public void destroy() {
        mCore.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // If the FrameLayout constructor calls one of these setters, mCore is still null then and
        // only the frame is styled.
        if (mCore != null) {
            mCore.setBackgroundColor(color);
        }
    }

    public boolean getVerticalScrollBarEnabled() {
        return mCore.isVerticalScrollBarEnabled();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (mCore != null) {
            mCore.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setScrollbarFadingEnabled(boolean enabled) {
        super.setScrollbarFadingEnabled(enabled);
        if (mCore != null) {
            mCore.setScrollbarFadingEnabled(enabled);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        if (mCore != null) {
            mCore.setScrollBarStyle(style);
        }
    }

    /** Called each time the page content scrolls. */
    public void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    private class CoreWebView extends android.webkit.WebView {
        CoreWebView(Context context) {
            super(context);
        }

        /**
         * The page scrolls inside the core view, not the frame, so this override is the only
         * source of coreOnScrollChanged calls.
         */
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            coreOnScrollChanged(l, t, oldl, oldt);
        }
    }

    private static WebResourceRequest wrap(final android.webkit.WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }

    /** Hands Android's page-load callbacks to the UC WebViewClient. */
    private class CoreClient extends android.webkit.WebViewClient {
        /**
         * With no UC client set, loads go ahead, SSL errors cancel the load and form resubmission
         * is declined, as with Android's default client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            // Android's request form is reduced to its URL, so the UC client is asked only through
            // its String form and never sees the method, headers, gesture or redirect flag.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mWebViewClient != null) {
                mWebViewClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mWebViewClient != null) {
                mWebViewClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedError(WebView.this, wrap(request), WebResourceError.from(error));
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedHttpError(WebView.this, wrap(request), WebResourceResponse.from(errorResponse));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            if (mWebViewClient != null) {
                mWebViewClient.onFormResubmission(WebView.this, dontResend, resend);
            } else {
                dontResend.sendToTarget();
            }
        }
    }

    /** Hands Android's browser-chrome callbacks to the UC WebChromeClient. */
    private class CoreChromeClient extends android.webkit.WebChromeClient {
        /**
         * Weak keys let a UC request be found again when Android cancels it; only cancellation
         * removes an entry, so answered requests stay until Android's request is collected.
         */
        private final Map<android.webkit.PermissionRequest, PermissionRequest> mRequests = new WeakHashMap<>();

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onReceivedIcon(WebView.this, icon);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onReceivedTouchIconUrl(WebView.this, url, precomposed);
            }
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            if (mWebChromeClient != null) {
                mWebChromeClient.onHideCustomView();
            }
        }

        /**
         * The UC client gets a message of its own holding a UC WebViewTransport. When it sends that
         * message, the core view of the WebView it put there goes into Android's transport and
         * Android's message is sent.
         */
        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                                      final Message resultMsg) {
            if (mWebChromeClient == null) {
                return false;
            }
            Message ucMessage = null;
            if (resultMsg != null) {
                final WebViewTransport transport = new WebViewTransport();
                Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // If Android's obj is not a WebViewTransport the message is still sent; a
                        // UC client that set no WebView hands Android a null view.
                        if (resultMsg.obj instanceof android.webkit.WebView.WebViewTransport) {
                            WebView target = transport.getWebView();
                            ((android.webkit.WebView.WebViewTransport) resultMsg.obj)
                                    .setWebView(target == null ? null : target.mCore);
                        }
                        resultMsg.sendToTarget();
                        return true;
                    }
                });
                // The handler is on the main looper, so Android's message goes out on the main
                // thread whichever thread sends the UC one.
                ucMessage = Message.obtain(handler, resultMsg.what, transport);
            }
            return mWebChromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, ucMessage);
        }

        @Override
        public void onRequestFocus(android.webkit.WebView view) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onRequestFocus(WebView.this);
            }
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onCloseWindow(WebView.this);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient != null
                    && mWebChromeClient.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient != null
                    && mWebChromeClient.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return mWebChromeClient != null
                    && mWebChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message,
                                        android.webkit.JsResult result) {
            return mWebChromeClient != null
                    && mWebChromeClient.onJsBeforeUnload(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       android.webkit.GeolocationPermissions.Callback callback) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.wrap(callback));
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (mWebChromeClient != null) {
                mWebChromeClient.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            if (mWebChromeClient == null) {
                request.deny();
                return;
            }
            PermissionRequest ucRequest = new PermissionRequest(request);
            mRequests.put(request, ucRequest);
            mWebChromeClient.onPermissionRequest(ucRequest);
        }

        @Override
        public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
            PermissionRequest ucRequest = mRequests.remove(request);
            if (mWebChromeClient != null) {
                // A cancelled request never recorded here is wrapped anew, so the UC client may
                // get an object it has not seen before.
                mWebChromeClient.onPermissionRequestCanceled(ucRequest != null ? ucRequest : new PermissionRequest(request));
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mWebChromeClient != null && mWebChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mWebChromeClient != null ? mWebChromeClient.getDefaultVideoPoster() : null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mWebChromeClient != null ? mWebChromeClient.getVideoLoadingProgressView() : null;
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            if (mWebChromeClient != null) {
                mWebChromeClient.getVisitedHistory(callback);
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The ValueCallback goes through unchanged, so the UC client answers Android's file
            // chooser directly.
            return mWebChromeClient != null && mWebChromeClient.onShowFileChooser(WebView.this, filePathCallback,
                    WebChromeClient.FileChooserParams.from(fileChooserParams));
        }
    }
}
