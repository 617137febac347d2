// Stand-in for the PowerPage SDK's container page (not served by any registry). The real container renders
// server-driven DX pages; that renderer is not rebuilt here.
package com.r2.diablo.arch.powerpage.container;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.powerpage.core.IErrorViewAdapter;
import com.r2.diablo.arch.powerpage.core.IPowerPageMonitor;

import java.util.HashMap;

import config.PowerPageContainerConfig;
import container.PowerPageRegistrar;

/**
 * The PowerPage (DX) page, opened for the app's DX page types with their requestInfo (api, pageCode, ...).
 * It reads the app's registration (PowerPageRegistrar), tells the monitor how long the container took to
 * open and that the page could not be rendered, and shows the app's error view in place of the page.
 */
public class PowerPageFragment extends BaseFragment {
    public static final String STAGE_OPEN = "container_open";
    public static final String ACTION_NOT_RENDERED = "render_fail";
    static final String MESSAGE = "页面暂时无法显示";

    private long createdAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAt = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        Bundle args = getBundleArguments();
        JSONObject requestInfo = JSON.parseObject(args.getString("requestInfo"));
        String pageCode = requestInfo == null ? null : requestInfo.getString("pageCode");
        String spm = args.getString("spm");
        IPowerPageMonitor monitor = PowerPageRegistrar.INSTANCE.getMonitor();
        if (monitor != null) {
            monitor.stageAnalyse(pageCode, spm, null, null, STAGE_OPEN, SystemClock.elapsedRealtime() - createdAt);
            HashMap<String, Object> data = new HashMap<>();
            data.put("api", requestInfo == null ? null : requestInfo.getString("api"));
            data.put("message", MESSAGE);
            monitor.stat(pageCode, pageCode, spm, null, null, ACTION_NOT_RENDERED, data);
        }
        PowerPageContainerConfig config = PowerPageRegistrar.INSTANCE.getConfig();
        Class<? extends IErrorViewAdapter> errorViewClass = config == null ? null : config.getContainerErrorViewConfig();
        if (errorViewClass != null) {
            try {
                root.addView(errorViewClass.getDeclaredConstructor().newInstance().createView(inflater.getContext(), MESSAGE, null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the error view " + errorViewClass, e);
            }
        }
        return root;
    }
}
