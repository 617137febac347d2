package com.gallafen.common.adapter.gundamx;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A business page: its stat page name and spm ("tanhao.&lt;page&gt;.&lt;block&gt;.&lt;index&gt;"), the page
 * load state (loaded / failed), and the status bar style it asks for.
 */
public class BaseBizFragment extends BaseFragment implements com.gallafen.common.stat.PageStatProvider {
    public static final String SPM_A = "tanhao";
    public static final String KEY_SPM = "spm";

    /** Set once the page has shown its content. */
    public boolean mLoadComplete;
    /** Set once the page view has been counted. */
    public boolean mPageViewDone;
    /** Set when the page failed to load. */
    public boolean mPageFailed;
    public String mPageFailCode;
    public String mPageFailMessage;

    /** The page name used in stats and spm; the class name by default. */
    @Override
    public String getBizLogPageName() {
        return getClass().getSimpleName();
    }

    public BundleWrapper getBizLogPageBundleWrapper() {
        return getBundleWrapper();
    }

    /** Extra arguments for the page-view stat. */
    public Map<String, Object> getPageViewExtArgs() {
        return new HashMap<>();
    }

    /** The page shown inside this one (tabs); null when it has none. */
    public BaseBizFragment getCurrentFragment() {
        return null;
    }

    public String generateCurrentSpm() {
        return generateCurrentSpm("0", "0");
    }

    public String generateCurrentSpm(String block) {
        return generateCurrentSpm(block, "0");
    }

    public String generateCurrentSpm(String block, String index) {
        String page = getBizLogPageName();
        return SPM_A + "." + (page == null || page.isEmpty() ? "0" : page) + "."
                + (block == null || block.isEmpty() ? "0" : block) + "." + (index == null || index.isEmpty() ? "0" : index);
    }

    public String generateCurrentSpm(String block, int index) {
        return generateCurrentSpm(block, String.valueOf(index));
    }

    /** Puts this page's spm for the block into the bundle (under "spm") and returns it. */
    public Bundle putSpmBundle(Bundle bundle, String block) {
        return putSpmBundle(bundle, block, "0");
    }

    public Bundle putSpmBundle(Bundle bundle, String block, String index) {
        Bundle b = bundle != null ? bundle : new Bundle();
        b.putString(KEY_SPM, generateCurrentSpm(block, index));
        return b;
    }

    /** Marks the page as loaded. */
    public void loadComplete() {
        mLoadComplete = true;
        mPageViewDone = true;
    }

    public void pageFailStat() {
        pageFailStat(null, null);
    }

    /** Marks the page as failed to load, with the reason. */
    public void pageFailStat(String code, String message) {
        mPageFailed = true;
        mPageFailCode = code;
        mPageFailMessage = message;
    }

    // ---- status bar ----

    /** True to draw the page under the status bar. */
    public boolean isImmerse() {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    /** A view that gets the status bar height as top padding when immersed; 0 for none. */
    public int getCustomImmerseViewId() {
        return 0;
    }

    /** Dark status bar icons when true, light when false; null keeps the current style. */
    public Boolean lightStatusBar() {
        return null;
    }

    /** Sets dark (true) or light (false) status bar icons. */
    public void setLightStatusBar(boolean light) {
        Activity activity = getActivity();
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        Boolean light = lightStatusBar();
        if (light != null) {
            setLightStatusBar(light);
        }
    }
}
