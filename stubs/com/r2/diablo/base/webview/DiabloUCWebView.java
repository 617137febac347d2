// Stand-in for the Diablo webview SDK's DiabloUCWebView (not served by any registry).
package com.r2.diablo.base.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebView;

/**
 * The web container's UC WebView: JavaScript on, a loading/error view model, the page host
 * (bridge source) its bridge calls act on, the web SDK's JS bridge object ({@link DiabloJsBridge}),
 * and downloads handed to the system DownloadManager while supportDownload is true.
 */
public class DiabloUCWebView extends WebView implements IWVWebView {
    private final WVUIModel mUIModel = new WVUIModel(this);
    private IWVBridgeSource mBridgeSource;
    private boolean mSupportDownload = true;
    private boolean mOpenOverrideErrorHandle;
    private boolean mOpenOverrideWebSetting;

    public DiabloUCWebView(Context context) {
        super(context);
        init();
    }

    public DiabloUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiabloUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initOverrideSetting();
        // A bridge container needs scripts whatever else the app sets.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new DiabloJsBridge(this), DiabloJsBridge.NAME);
        if (!mOpenOverrideWebSetting) {
            getSettings().setDomStorageEnabled(true);
            getSettings().setDatabaseEnabled(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setLoadWithOverviewMode(true);
        }
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (mSupportDownload) {
                    enqueueDownload(url, userAgent, contentDisposition, mimetype);
                }
            }
        });
    }

    private void enqueueDownload(String url, String userAgent, String contentDisposition, String mimetype) {
        try {
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.setMimeType(mimetype);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimetype));
            manager.enqueue(request);
        } catch (RuntimeException ignored) {
            // No storage or an unsupported URL: the download is dropped.
        }
    }

    /** Called once while the view is built, before the default settings are applied. */
    protected void initOverrideSetting() {
    }

    /** True: the app handles load errors itself, so the view does not show its error page on its own. */
    public void setOpenOverrideErrorHandle(boolean open) {
        mOpenOverrideErrorHandle = open;
    }

    public boolean isOpenOverrideErrorHandle() {
        return mOpenOverrideErrorHandle;
    }

    /** True: the app sets the web settings itself, so only JavaScript is switched on by the view. */
    public void setOpenOverrideWebSetting(boolean open) {
        mOpenOverrideWebSetting = open;
    }

    public boolean getSupportDownload() {
        return mSupportDownload;
    }

    public void setSupportDownload(boolean supportDownload) {
        mSupportDownload = supportDownload;
    }

    public WVUIModel getWvUIModel() {
        return mUIModel;
    }

    public void setWVBridgeSource(IWVBridgeSource source) {
        mBridgeSource = source;
    }

    public IWVBridgeSource getWvBridgeSource() {
        return mBridgeSource;
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Loads the current page again and hides the error page. */
    public void refresh() {
        mUIModel.hideErrorPage();
        reload();
    }

    /**
     * Results of activities started for a page. Pages here pick files through the chrome client,
     * which answers its own callback, so the view has nothing waiting for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
