/*
 * Runs an Android service that places table-scene pop-up layers on screen as overlay windows
 * through WindowManager, driven by intents whose action is DISPLAY, CLOSE, HIDE, SHOW or
 * SYNC_FIRST_SHOW_ALL_DONE. Static helpers build those intents and start the service, and
 * onStartCommand dispatches each action to an instance method, so callers never hold the service
 * itself. DISPLAY only adds a view once the static firstShowDone flag is set; the first-show sync
 * sets it after adding every table layer in ascending level order while the home screen is
 * detected, and onPageEnter clears it again. A once-per-second timer refreshes the shared isHome
 * flag and posts HIDE or SHOW commands on the main thread. Window position comes from the view's
 * stored params or, failing that, from the config's layout name, size and offsets.
 */
package com.alibaba.poplayer.layermanager;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.layermanager.table.TablePageCVMHolder;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.page.PageTriggerService;

import helper.HomeDetector;
import logging.Logger;
import util.ScreenUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service holds no per-request state; layer lists come from LayerManager's table holder, and
 * only the WindowManager and the static flags live here.
 */
public class TableCanvasService extends Service {
    /**
     * Obtained in onCreate; used to attach and detach layer views and to read the display size for
     * positioning.
     */
    private WindowManager windowManager;

    /**
     * Shared between the static helpers and the service instance: false after onPageEnter, true
     * once syncPageFirstShowProcessDone finishes; it gates addViewByLevel and short-circuits
     * syncPageFirstShowProcessDoneToService.
     */
    private static volatile boolean firstShowDone;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; every interaction arrives through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // startHomeCheckTimer only creates a timer when none exists, so calling it here and again
        // from addViewByLevelToService does not stack timers.
        startHomeCheckTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // START_STICKY lets the system restart the service, and such a restart can deliver a
            // null intent, which is ignored here along with any command arriving before the
            // PopLayer reference exists.
            if (intent == null || PopLayer.getReference() == null) {
                return START_STICKY;
            }
            String action = intent.getAction();
            // Missing extra reads as 0; only DISPLAY and CLOSE use the level.
            final long level = intent.getLongExtra("level", 0);
            if ("SYNC_FIRST_SHOW_ALL_DONE".equals(action)) {
                // 统一处理首次弹窗逻辑
                syncPageFirstShowProcessDone();
            } else if ("DISPLAY".equals(action)) {
                final String traceId = intent.getStringExtra("traceId");
                // The intent carries only the trace id string, so the live request is looked up
                // again here; a null result is dropped in doAddView.
                final PopRequest request = PageTriggerService.instance().getRequestByTraceId(traceId);
                addViewByLevel(request, level);
            } else if ("CLOSE".equals(action)) {
                removeViewByLevel(level);
            } else if ("HIDE".equals(action)) {
                hideLayers();
            } else if ("SHOW".equals(action)) {
                showLayers();
            }
        } catch (Throwable e) {
            // Any failure in a command is logged and swallowed so one bad request does not stop
            // the service.
            Logger.e("TableCanvasService.onStartCommand.error", e);
        }
        return START_STICKY;
    }

    private void addViewByLevel(PopRequest request, long level) {
        Logger.d("TableCanvasService.addViewByLevel.request=%s,level=%s", HuDongPopRequest.getIndexId(request), level);
        // Before the first-show sync, DISPLAY commands are dropped; those layers are added later
        // when syncPageFirstShowProcessDone walks the table's layer list.
        if (firstShowDone) {
            // 首次弹窗处理完成后，才进行canvas显示
            doAddView(request, level);
        }
    }

    private void doAddView(PopRequest request, long level) {
        if (request == null) {
            return;
        }
        final View layer = request.getLayer();
        Logger.d("TableCanvasService.doAddView.levels=%s.indexId=%s.addView.", level, HuDongPopRequest.getIndexId(request));
        // 避免请求还没返回内容前就被remove掉的情况
        if (layer == null || request.isStatusRemoved()) {
            return;
        }
        WindowManager.LayoutParams windowParams = null;
        if (layer instanceof PopLayerBaseView) {
            PopLayerBaseView evneLorView = (PopLayerBaseView) layer;
            // Params stored on the view are reused, so adding the same view again keeps the
            // position computed the first time.
            windowParams = evneLorView.getWindowParams();
            // 窗口参数读取自配置
            if (windowParams == null) {
                BaseConfigItem config = HuDongPopRequest.getConfigFromRequest(request);
                windowParams = createWindowParams(config);
            }
            // Writing the params back onto the view is what makes later adds skip
            // createWindowParams.
            evneLorView.setWindowParams(windowParams);
        }
        layer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // An exception from addView propagates to onStartCommand, which logs it.
        windowManager.addView(layer, windowParams);
    }

    /**
     * These names are matched against uiLayout in both switch statements; any other value falls to
     * the default branch, which leaves the position untouched.
     */
    private static final String LAYOUT_LEFT_TOP = "left-top";
    private static final String LAYOUT_TOP = "top";
    private static final String LAYOUT_RIGHT_TOP = "right-top";
    private static final String LAYOUT_LEFT = "left";
    private static final String LAYOUT_RIGHT = "right";
    private static final String LAYOUT_CENTER = "center";
    private static final String LAYOUT_LEFT_BOTTOM = "left-bottom";
    private static final String LAYOUT_BOTTOM = "bottom";
    private static final String LAYOUT_RIGHT_BOTTOM = "right-bottom";

    /**
     * The window type is chosen by API level 26, and the flags keep the overlay from taking focus
     * while letting touches outside it reach windows behind and be reported as outside touches.
     * With no config or no uiParamConfigs, these base params are returned with default gravity and
     * size.
     */
    private WindowManager.LayoutParams createWindowParams(BaseConfigItem config) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (config == null) {
            return wmParams;
        }
        BaseConfigItem.UIParams uiParamConfigs = config.uiParamConfigs;
        if (uiParamConfigs == null) {
            return wmParams;
        }
        // Display width and height are in pixels, the same unit toPx produces for size and
        // offsets.
        Display display = windowManager.getDefaultDisplay();
        final int screenWidth = display.getWidth();
        final int screenHeight = display.getHeight();
        // 以左上角为坐标原点
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // When uiWidth is not positive, width keeps the LayoutParams constructor default,
        // MATCH_PARENT; the same holds for height.
        if (uiParamConfigs.uiWidth > 0) {
            wmParams.width = (int) ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiWidth);
        }
        if (uiParamConfigs.uiHeight > 0) {
            wmParams.height = (int) ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiHeight);
        }
        float uiXOffset = ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiXOffset);
        float uiYOffset = ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiYOffset);

        // On an axis anchored to an edge, only an offset pointing inward is applied (positive from
        // left or top, negative from right or bottom); on a centred axis the offset applies in
        // either direction. Example for right-top on a 1080 px wide screen with width 300: x =
        // 780, an offset of -40 px gives 740, while +40 px is ignored and x stays 780.
        switch (uiParamConfigs.uiLayout) {
            case LAYOUT_TOP:
                // Horizontal centring: screen 1080, width 300 gives x = 540 - 150 = 390 before the
                // offset.
                wmParams.x = screenWidth / 2 - wmParams.width / 2;
                wmParams.y = 0;

                wmParams.x += (int) uiXOffset;
                if (uiParamConfigs.uiYOffset > 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            case LAYOUT_LEFT_TOP:
                wmParams.x = 0;
                wmParams.y = 0;

                if (uiParamConfigs.uiXOffset > 0) {
                    wmParams.x += (int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset > 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            case LAYOUT_RIGHT_TOP:
                wmParams.x = screenWidth - wmParams.width;
                wmParams.y = 0;

                if (uiParamConfigs.uiXOffset < 0) {
                    wmParams.x += (int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset > 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            case LAYOUT_LEFT:
                wmParams.x = 0;
                wmParams.y = screenHeight / 2 - wmParams.height / 2;

                if (uiParamConfigs.uiXOffset > 0) {
                    wmParams.x += (int) uiXOffset;
                }
                wmParams.y += (int) uiYOffset;
                break;
            case LAYOUT_RIGHT:
                wmParams.x = screenWidth - wmParams.width;
                wmParams.y = screenHeight / 2 - wmParams.height / 2;

                if (uiParamConfigs.uiXOffset < 0) {
                    wmParams.x += (int) uiXOffset;
                }
                wmParams.y += (int) uiYOffset;
                break;
            case LAYOUT_CENTER:
                wmParams.x = screenWidth / 2 - wmParams.width / 2;
                wmParams.y = screenHeight / 2 - wmParams.height / 2;

                wmParams.x += (int) uiXOffset;
                wmParams.y += (int) uiYOffset;
                break;
            case LAYOUT_LEFT_BOTTOM:
                wmParams.x = 0;
                wmParams.y = screenHeight - wmParams.height;

                if (uiParamConfigs.uiXOffset > 0) {
                    wmParams.x += (int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset < 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            case LAYOUT_RIGHT_BOTTOM:
                wmParams.x = screenWidth - wmParams.width;
                wmParams.y = screenHeight - wmParams.height;

                if (uiParamConfigs.uiXOffset < 0) {
                    wmParams.x += (int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset < 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            case LAYOUT_BOTTOM:
                wmParams.x = screenWidth / 2 - wmParams.width / 2;
                wmParams.y = screenHeight - wmParams.height;

                wmParams.x += (int) uiXOffset;
                if (uiParamConfigs.uiYOffset < 0) {
                    wmParams.y += (int) uiYOffset;
                }
                break;
            default:
                break;
        }
        return wmParams;
    }

    /**
     * Applies the same layout rules to a FrameLayout: params are resized to the full screen and
     * each margin is the negated x or y that the window positioning would compute. config is
     * dereferenced without a null check, so callers must pass one; a null params returns null.
     */
    public static FrameLayout.LayoutParams applyUiMargins(BaseConfigItem config, FrameLayout.LayoutParams params) {
        if (params == null) {
            return null;
        }

        BaseConfigItem.UIParams uiParamConfigs = config.uiParamConfigs;
        if (uiParamConfigs == null) {
            return params;
        }

        // Screen size here comes from ScreenUtil2 rather than the default Display used for window
        // params.
        final int screenWidth = ScreenUtil2.getScreenWidth(PopLayer.getReference().getApp());
        final int screenHeight = ScreenUtil2.getScreenHeight(PopLayer.getReference().getApp());

        params.width = screenWidth;
        params.height = screenHeight;

        // Unlike the window path, an unconfigured width or height counts as 0, so centre on a
        // 1080x1920 screen with no size gives leftMargin -540 and topMargin -960.
        int width = 0;
        int height = 0;
        if (uiParamConfigs.uiWidth > 0) {
            width = (int) ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiWidth);
        }
        if (uiParamConfigs.uiHeight > 0) {
            height = (int) ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiHeight);
        }
        float uiXOffset = ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiXOffset);
        float uiYOffset = ScreenUtil2.toPx(PopLayer.getReference().getApp(), uiParamConfigs.uiYOffset);

        switch (uiParamConfigs.uiLayout) {
            case LAYOUT_TOP:
                // Example for top: screen 1080, width 300 gives leftMargin -(540 - 150) = -390,
                // and an offset of 20 px then makes it -410.
                params.leftMargin = -(screenWidth / 2 - width / 2);
                params.topMargin = 0;

                params.leftMargin += -(int) uiXOffset;
                if (uiParamConfigs.uiYOffset > 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            case LAYOUT_LEFT_TOP:
                params.leftMargin = 0;
                params.topMargin = 0;

                if (uiParamConfigs.uiXOffset > 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset > 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            case LAYOUT_RIGHT_TOP:
                params.leftMargin = -(screenWidth - width);
                params.topMargin = 0;

                if (uiParamConfigs.uiXOffset < 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset > 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            case LAYOUT_LEFT:
                params.leftMargin = 0;
                params.topMargin = -(screenHeight / 2 - height / 2);

                if (uiParamConfigs.uiXOffset > 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                params.topMargin += -(int) uiYOffset;
                break;
            case LAYOUT_RIGHT:
                params.leftMargin = -(screenWidth - width);
                params.topMargin = -(screenHeight / 2 - height / 2);

                if (uiParamConfigs.uiXOffset < 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                params.topMargin += -(int) uiYOffset;
                break;
            case LAYOUT_CENTER:
                params.leftMargin = -(screenWidth / 2 - width / 2);
                params.topMargin = -(screenHeight / 2 - height / 2);

                params.leftMargin += -(int) uiXOffset;
                params.topMargin += -(int) uiYOffset;
                break;
            case LAYOUT_LEFT_BOTTOM:
                params.leftMargin = 0;
                params.topMargin = -(screenHeight - height);

                if (uiParamConfigs.uiXOffset > 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset < 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            case LAYOUT_RIGHT_BOTTOM:
                params.leftMargin = -(screenWidth - width);
                params.topMargin = -(screenHeight - height);

                if (uiParamConfigs.uiXOffset < 0) {
                    params.leftMargin += -(int) uiXOffset;
                }
                if (uiParamConfigs.uiYOffset < 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            case LAYOUT_BOTTOM:
                params.leftMargin = -(screenWidth / 2 - width / 2);
                params.topMargin = -(screenHeight - height);

                params.leftMargin += -(int) uiXOffset;
                if (uiParamConfigs.uiYOffset < 0) {
                    params.topMargin += -(int) uiYOffset;
                }
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * Static and touched only inside the synchronized start and stop methods; null means no home
     * check is running.
     */
    private static Timer homeCheckTimer;

    /**
     * Written by the timer thread on each tick and read by hideLayers and showLayers on the main
     * thread; volatile makes each write visible there.
     */
    public static volatile boolean isHome;

    /**
     * 仅供内部使用。请使用 hideRequestsToService(), showRequestsToService() 执行隐藏/显示
     */
    private void hideLayers() {
        // The flag is read again when the command runs, so a hide queued while away from home is
        // skipped if home has since been detected.
        if (isHome) {
            // 处于桌面时不隐藏
            return;
        }
        TablePageCVMHolder tableCVMHolder = LayerManager.getInstance().getTableHolder();
        if (tableCVMHolder == null) {
            return;
        }
        // 将 TABLE其下的所有弹窗隐藏
        LayerInfoOrderList layerInfos = tableCVMHolder.getTableLayerInfoOrderList();
        // Entries without a request are skipped, and only PopLayerBaseView layers are hidden;
        // other view types stay as they are.
        for (LayerInfo layerInfo : layerInfos) {
            if (layerInfo == null || layerInfo.getRequest() == null) {
                continue;
            }
            View layer = layerInfo.getRequest().getLayer();
            if (layer instanceof PopLayerBaseView) {
                ((PopLayerBaseView) layer).hide();
            }
        }
    }

    /**
     * 重置首次显示标志
     */
    public static void onPageEnter() {
        // DISPLAY commands are dropped from now until the first-show sync runs again.
        firstShowDone = false;
        Logger.d("TableCanvasService.pageEnterToService.");
    }

    /**
     * 隐藏所有弹窗
     */
    public static void hideRequestsToService() {
        try {
            // The action is carried out later in the service's onStartCommand on the main thread,
            // not inside this call.
            Intent intent = new Intent(PopLayer.getReference().getApp(), TableCanvasService.class).setAction("HIDE");

            // hide all request of current page;
            PopLayer.getReference().getApp().startService(intent);
        } catch (Throwable e) {
            Logger.e("TableCanvasService.hideRequestsToService.error", e);
        }
    }

    /**
     * 仅供内部使用。请使用 hideRequestsToService(), showRequestsToService() 执行隐藏/显示
     */
    private void showLayers() {
        // Mirror of hideLayers: the flag is read again when the command runs, so a show queued at
        // home is skipped if the user has since left.
        if (!isHome) {
            // 不在桌面时不显示
            return;
        }
        TablePageCVMHolder tableCVMHolder = LayerManager.getInstance().getTableHolder();
        if (tableCVMHolder == null) {
            return;
        }
        // 将 TABLE其下的所有弹窗显示
        LayerInfoOrderList layerInfos = tableCVMHolder.getTableLayerInfoOrderList();
        for (LayerInfo layerInfo : layerInfos) {
            if (layerInfo == null || layerInfo.getRequest() == null) {
                continue;
            }
            View layer = layerInfo.getRequest().getLayer();
            if (layer instanceof PopLayerBaseView) {
                ((PopLayerBaseView) layer).show();
            }
        }
    }

    /**
     * 显示全部弹窗
     */
    public static void showRequestsToService() {
        try {
            Intent intent = new Intent(PopLayer.getReference().getApp(), TableCanvasService.class).setAction("SHOW");

            // show all request of current page;
            PopLayer.getReference().getApp().startService(intent);
        } catch (Throwable e) {
            Logger.e("TableCanvasService.showRequestsToService.error", e);
        }
    }

    public static void addViewByLevelToService(final PopRequest request, final long level) {
        // Only table-scene requests are forwarded; the intent carries the trace id and level so
        // the service can look the request up again.
        if (request != null && !request.isTableScene()) {
            return;
        }
        Logger.d("TableCanvasService.addViewByLevelToService.request=%s.level=%s", HuDongPopRequest.getIndexId(request), level);
        try {
            Intent intent = new Intent(PopLayer.getReference().getApp(), TableCanvasService.class).setAction("DISPLAY");
            intent.putExtra("traceId", request.getPopTraceId());
            intent.putExtra("level", level);
            PopLayer.getReference().getApp().startService(intent);

            // 启动后，开启主页检测
            startHomeCheckTimer();
        } catch (Throwable e) {
            Logger.e("TableCanvasService.addViewByLevelToService.error", e);
        }
    }

    public static void syncPageFirstShowProcessDoneToService() {
        Logger.d("TableCanvasService.syncPageFirstShowProcessDoneToService.");
        // Skips starting the service once the flag is set; the service checks the flag again
        // before doing any work.
        if (firstShowDone) {
            Logger.d("TableCanvasService.syncPageFirstShowProcessDone.alreadyDone.");
            return;
        }
        try {
            Intent intent = new Intent(PopLayer.getReference().getApp(), TableCanvasService.class).setAction("SYNC_FIRST_SHOW_ALL_DONE");
            PopLayer.getReference().getApp().startService(intent);
        } catch (Throwable e) {
            Logger.e("TableCanvasService.syncPageFirstShowProcessDoneToService.error", e);
        }
    }

    /**
     * 仅供内部直接调用，请使用syncPageFirstShowProcessDoneToService
     */
    private void syncPageFirstShowProcessDone() {
        if (firstShowDone) {
            Logger.d("TableCanvasService.syncPageFirstShowProcessDone.alreadyDone.return.");
            return;
        }
        // 当不在主页时，暂不处理首次弹窗
        if (!HomeDetector.isHome()) {
            Logger.d("TableCanvasService.syncPageFirstShowProcessDone.isNotHome.return.");
            return;
        }
        // 统一处理首次弹窗
        Logger.d("TableCanvasService.syncPageFirstShowProcessDone.");
        TablePageCVMHolder tablePageCVMHolder = LayerManager.getInstance().getTableHolder();
        if (tablePageCVMHolder != null) {
            LayerInfoOrderList layerInfos = tablePageCVMHolder.getTableLayerInfoOrderList();
            // 将layerInfos的显示情况按优先级依次进行显示
            final List<LayerInfo> sortedLayerInfos = new ArrayList<LayerInfo>(layerInfos);
            // 按优先级顺位小的在前
            Collections.sort(sortedLayerInfos, TableCanvasService::compareByLevel);
            // Ascending levels mean lower levels are added first, e.g. levels 3, 1, 2 are added as
            // 1, 2, 3.
            for (LayerInfo layerInfo : sortedLayerInfos) {
                if (layerInfo == null || layerInfo.getRequest() == null) {
                    continue;
                }
                // doAddView skips entries whose view is not built yet or whose request was
                // removed.
                doAddView(layerInfo.getRequest(), layerInfo.getLevel());
            }
        }
        // 上述逻辑处理完后，设置首次标志
        firstShowDone = true;
    }

    /**
     * 按层级升序比较
     */
    static int compareByLevel(LayerInfo o1, LayerInfo o2) {
        // Null entries compare as equal; otherwise the int difference orders levels ascending.
        if (o1 != null && o2 != null) {
            return o1.getLevel() - o2.getLevel();
        }
        return 0;
    }

    /**
     * Synchronized so start and stop from different threads agree on one timer; the first tick
     * runs immediately, then every 1000 ms.
     */
    private static synchronized void startHomeCheckTimer() {
        Logger.d("TableCanvasService.startHomeCheckTimer.timer=%s", homeCheckTimer);
        if (homeCheckTimer == null) {
            homeCheckTimer = new Timer();
            homeCheckTimer.scheduleAtFixedRate(new HomeCheckTask(), 0, 1000);
            Logger.d("TableCanvasService.startHomeCheckTimer.done.");
        }
    }

    private static synchronized void stopHomeCheckTimer() {
        Logger.d("TableCanvasService.stopHomeCheckTimer.timer=%s", homeCheckTimer);
        if (homeCheckTimer != null) {
            homeCheckTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so clearing the field lets the next
            // start create a fresh one.
            homeCheckTimer = null;
            Logger.d("TableCanvasService.stopHomeCheckTimer.done.");
        }
    }

    /**
     * run executes on the timer's background thread, so all layer work is posted to the main
     * looper.
     */
    static class HomeCheckTask extends TimerTask {

        /**
         * 根据是否在桌面显示或隐藏弹窗
         */
        static void showOrHideByHome() {
            // A HIDE or SHOW command is sent on every tick, even when nothing changed; hideLayers
            // and showLayers decide by the current flag.
            if (!TableCanvasService.isHome) {
                TableCanvasService.hideRequestsToService();
            } else {
                TableCanvasService.showRequestsToService();
            }
        }

        @Override
        public void run() {
            // 每隔1s检测是否首页
            isHome = HomeDetector.isHome();
            // Away from home with auto-stop enabled, one final hide is posted and the timer is
            // stopped; addViewByLevelToService starts it again.
            if (!isHome && InternalTriggerController.homeCheckAutoStop) {
                // 不在桌面，且允许自动停止检测
                new Handler(Looper.getMainLooper())
                        .post(HomeCheckTask::showOrHideByHome);
                stopHomeCheck();
                return;
            }
            new Handler(Looper.getMainLooper())
                    .post(HomeCheckTask::showOrHideByHome);
        }
    }

    public static void removeRequestsToService(final long level) {
        Logger.d("TableCanvasService.removeRequestsToService.level=%s", level);
        try {
            Intent intent = new Intent(PopLayer.getReference().getApp(), TableCanvasService.class).setAction("CLOSE");
            // CLOSE carries only the level; the service finds the view from the layer list.
            intent.putExtra("level", level);

            PopLayer.getReference().getApp().startService(intent);
        } catch (Throwable e) {
            Logger.e("TableCanvasService.removeRequestsToService.error", e);
        }
    }

    private void removeViewByLevel(final long level) {
        final TablePageCVMHolder tablePageCVMHolder = LayerManager.getInstance().getTableHolder();
        if (tablePageCVMHolder != null) {
            final LayerInfoOrderList infos = tablePageCVMHolder.getTableLayerInfoOrderList();
            // Acts on the first entry whose level matches and then stops.
            for (LayerInfo layerInfo : infos) {
                if (layerInfo == null) {
                    continue;
                }
                if (layerInfo.getLevel() != level) {
                    continue;
                }
                View layer = null;
                // A showing layer's view comes from its request; otherwise the pending view is
                // taken.
                if (layerInfo.isShowingRequest()) {
                    layer = layerInfo.getRequest().getLayer();
                } else {
                    layer = layerInfo.getPendingView();
                }
                try {
                    // Only views that are attached (have a parent) are removed; a removal error is
                    // logged and the loop goes on.
                    if (layer != null && layer.getParent() != null) {
                        windowManager.removeView(layer);
                    }
                } catch (Throwable e) {
                    Logger.e("TableCanvasService.removeViewByLevel.removeView.error", e);
                }
                // The entry's view is cleared whether or not removal succeeded.
                layerInfo.clearView();
                break;
            }
        }
    }

    /* package */
    static void stopHomeCheck() {
        stopHomeCheckTimer();
    }
}
