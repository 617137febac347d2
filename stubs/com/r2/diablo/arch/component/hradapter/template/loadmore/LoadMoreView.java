// Stand-in for the Diablo hradapter SDK's load-more footer (not served by any registry).
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A footer (or header) that shows one of three views: loading (while more pages may come), error
 * (tap to retry) or no-more. While it says "has more", coming into view asks the listener for the
 * next page once; the caller then reports the outcome with one of the show*Status methods.
 */
public class LoadMoreView extends FrameLayout {
    public static final int STATUS_HIDE = 0;
    public static final int STATUS_HAS_MORE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_MORE = 4;

    private View loadingView;
    private View errorView;
    private View noMoreView;
    private ILoadMoreListener loadMoreListener;
    private int status = STATUS_HIDE;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static LoadMoreView newInstance(Context context) {
        return new LoadMoreView(context);
    }

    private View swap(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        return view;
    }

    public void setLoadingView(View view) {
        loadingView = swap(loadingView, view);
        applyStatus();
    }

    public void setErrorView(View view) {
        errorView = swap(errorView, view);
        if (errorView != null) {
            errorView.setOnClickListener(v -> loadMore());
        }
        applyStatus();
    }

    public void setNoMoreView(View view) {
        noMoreView = swap(noMoreView, view);
        applyStatus();
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getNoMoreView() {
        return noMoreView;
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public ILoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public int getStatus() {
        return status;
    }

    /** Asks the listener for the next page now (unless a load is already running). */
    public void loadMore() {
        if (status == STATUS_LOADING) {
            return;
        }
        setStatus(STATUS_LOADING);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void showHasMoreStatus() {
        setStatus(STATUS_HAS_MORE);
        if (isAttachedToWindow()) {
            post(() -> {
                if (status == STATUS_HAS_MORE && isAttachedToWindow()) {
                    loadMore();
                }
            });
        }
    }

    public void showLoadingMoreStatus() {
        setStatus(STATUS_LOADING);
    }

    public void showLoadMoreErrorStatus() {
        setStatus(STATUS_ERROR);
    }

    public void showNoMoreStatus() {
        setStatus(STATUS_NO_MORE);
    }

    public void hide() {
        setStatus(STATUS_HIDE);
    }

    private void setStatus(int status) {
        this.status = status;
        applyStatus();
    }

    private void applyStatus() {
        show(loadingView, status == STATUS_HAS_MORE || status == STATUS_LOADING);
        show(errorView, status == STATUS_ERROR);
        show(noMoreView, status == STATUS_NO_MORE);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (status == STATUS_HAS_MORE) {
            loadMore();
        }
    }
}
