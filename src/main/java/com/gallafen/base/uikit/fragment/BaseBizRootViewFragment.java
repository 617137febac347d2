package com.gallafen.base.uikit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallafen.common.adapter.gundamx.BaseBizFragment;

/**
 * A page built from one layout: getContentLayout() is inflated once into mRootView, given the page
 * background colour, padded under the status bar when immersed, and handed to onInitView once.
 * The page is also the click listener for its views (onClick).
 */
public class BaseBizRootViewFragment extends BaseBizFragment implements View.OnClickListener {
    protected View mRootView;
    private boolean mViewInitialized;

    /** The page layout. */
    public int getContentLayout() {
        return 0;
    }

    /** The page background colour; transparent (none) by default. */
    public int getPageBgColor() {
        return Color.TRANSPARENT;
    }

    /** Called once with the inflated root view. */
    public void onInitView(View rootView) {
    }

    @Override
    public void onClick(View view) {
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            int layout = getContentLayout();
            mRootView = layout != 0 ? inflater.inflate(layout, container, false) : new android.widget.FrameLayout(inflater.getContext());
            mViewInitialized = false;
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        int bg = getPageBgColor();
        if (bg != Color.TRANSPARENT && !isTransparent()) {
            mRootView.setBackgroundColor(bg);
        }
        if (isImmerse()) {
            applyImmerse(mRootView);
        }
        return mRootView;
    }

    private void applyImmerse(View root) {
        int id = getCustomImmerseViewId();
        View target = id != 0 ? root.findViewById(id) : null;
        if (target == null) {
            return;
        }
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        Object tag = target.getTag(com.vip.gcmall.R.id.immerse_padding_applied);
        if (tag == null) {
            target.setTag(com.vip.gcmall.R.id.immerse_padding_applied, Boolean.TRUE);
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + height, target.getPaddingRight(), target.getPaddingBottom());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mViewInitialized) {
            mViewInitialized = true;
            onInitView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRootView = null;
        mViewInitialized = false;
    }
}
