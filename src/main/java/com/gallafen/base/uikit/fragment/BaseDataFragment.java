package com.gallafen.base.uikit.fragment;

import android.view.View;

/**
 * A page that loads data after its view is made: initData() runs once after onInitView, and
 * showLoading/showContent/showError/showEmpty switch the page state (the matching view callbacks
 * can be overridden).
 */
public class BaseDataFragment extends BaseBizRootViewFragment {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private int mState = STATE_CONTENT;
    private boolean mDataInitialized;

    /** Loads the page data; called once after onInitView. */
    public void initData() {
    }

    /** True when the page holds other pages (tabs). */
    public boolean isParent() {
        return false;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mDataInitialized) {
            mDataInitialized = true;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDataInitialized = false;
    }

    public int getState() {
        return mState;
    }

    public void showLoading() {
        mState = STATE_LOADING;
    }

    public void hideLoading() {
        if (mState == STATE_LOADING) {
            mState = STATE_CONTENT;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showContent() {
        mState = STATE_CONTENT;
    }

    public void showError() {
        mState = STATE_ERROR;
    }

    public void showEmpty() {
        mState = STATE_EMPTY;
    }

    private com.gallafen.base.uikit.dialog.LoadingDialog mLoadingDialog;

    /** Shows a blocking loading dialog with the text (hidden again by hideLoading). */
    public void showLoadingDialog(String text) {
        if (getContext() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new com.gallafen.base.uikit.dialog.LoadingDialog(getContext());
        }
        mLoadingDialog.setMessage(text);
        mLoadingDialog.show();
        showLoading();
    }
}
