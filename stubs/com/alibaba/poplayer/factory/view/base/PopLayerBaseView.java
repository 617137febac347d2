// Stand-in for the PopLayer SDK's base pop-up view (not served by any registry).
package com.alibaba.poplayer.factory.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A pop-up layer view: remembers its window params and is told when it enters / leaves the UI. */
public class PopLayerBaseView extends FrameLayout {
    private WindowManager.LayoutParams windowParams;
    private boolean uiAdded;

    public PopLayerBaseView(Context context) {
        super(context);
    }

    public PopLayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        this.windowParams = windowParams;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isUIAdded() {
        return uiAdded;
    }

    public void onViewUIAdded() {
        uiAdded = true;
    }

    public void onViewUIRemoved() {
        uiAdded = false;
    }
}
