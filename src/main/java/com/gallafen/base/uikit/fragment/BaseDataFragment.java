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
        View root = getView();
        View text = root == null ? null : root.findViewWithTag(STATE_MESSAGE_TAG);
        if (text != null) {
            text.setVisibility(View.GONE);
        }
    }

    public void showError() {
        mState = STATE_ERROR;
        mStateMessage = null;
    }

    public void showEmpty() {
        mState = STATE_EMPTY;
    }

    private CharSequence mStateMessage;

    /**
     * The empty state with a message for the user (and a second line, and an icon when not 0): the
     * message is shown over the page.
     */
    public void showEmpty(String message, String subMessage, int iconRes) {
        mState = STATE_EMPTY;
        mStateMessage = subMessage == null || subMessage.isEmpty() ? message : message + "\n" + subMessage;
        View root = getView();
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            android.widget.TextView text = group.findViewWithTag(STATE_MESSAGE_TAG);
            if (text == null) {
                text = new android.widget.TextView(group.getContext());
                text.setTag(STATE_MESSAGE_TAG);
                text.setGravity(android.view.Gravity.CENTER);
                text.setBackgroundColor(0xFFFFFFFF);
                text.setTextColor(0xFF5C5F66);
                group.addView(text, new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (iconRes != 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            }
            text.setText(mStateMessage);
            text.setVisibility(View.VISIBLE);
        }
    }

    /** The message of the current empty / error state, or null. */
    public CharSequence getStateMessage() {
        return mState == STATE_EMPTY || mState == STATE_ERROR ? mStateMessage : null;
    }

    private static final String STATE_MESSAGE_TAG = "base_data_fragment_state_message";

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

    /** Shows the loading dialog without a text. */
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }
}
