// Stand-in for the Diablo/WindVane web view UI model (loading and error views; not served by any registry).
package com.r2.diablo.base.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The loading and error views laid over a DiabloUCWebView's page. */
public class WVUIModel {
    private final FrameLayout mHost;
    private View mLoadingView;
    private View mErrorView;
    private boolean mShowLoading;

    public WVUIModel(FrameLayout host) {
        mHost = host;
    }

    public void enableShowLoading() {
        mShowLoading = true;
    }

    public void disableShowLoading() {
        mShowLoading = false;
        hideLoadingView();
    }


    public void setLoadingView(View view) {
        detach(mLoadingView);
        mLoadingView = view;
        attach(view);
    }

    public void showLoadingView() {
        if (mShowLoading && mLoadingView != null) {
            attach(mLoadingView);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.bringToFront();
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public View getErrorView() {
        return mErrorView;
    }

    public void setErrorView(View view) {
        detach(mErrorView);
        mErrorView = view;
        attach(view);
    }

    /** Covers the page with the error view (if one is set) and hides the loading view. */
    public void loadErrorPage() {
        hideLoadingView();
        if (mErrorView != null) {
            attach(mErrorView);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.bringToFront();
        }
    }

    public void hideErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }


    private void attach(View view) {
        if (view == null || view.getParent() == mHost) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.GONE);
        mHost.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach(View view) {
        if (view != null && view.getParent() == mHost) {
            mHost.removeView(view);
        }
    }
}
