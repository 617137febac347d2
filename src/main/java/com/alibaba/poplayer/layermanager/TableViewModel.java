/*
 * Tracks table-scene pop-up requests per level in a LayerInfoOrderList and turns their state
 * changes into DISPLAY and CLOSE commands for TableCanvasService. The synchronized accept, hang
 * and remove methods first group requests by the level in their InnerPopParam, hand each group to
 * the matching LayerInfo, then call updateCanvas; viewReadyNotify marks one layer ready and also
 * calls updateCanvas. updateCanvas acts only on layers marked dirty. The model is the list's
 * first-show listener: once every layer reports its first show done, it asks the service to run
 * the first-show sync.
 */
package com.alibaba.poplayer.layermanager;

import android.view.View;

import androidx.annotation.UiThread;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

import helper.LayerRequestMap;
import helper.RequestStatusUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * TABLE页面下弹窗视图的管理
 */
public class TableViewModel implements LayerInfo.IFirstShowPopProcessDoneListener {

    /**
     * 信息列表
     */
    private LayerInfoOrderList mLayerInfoList = new LayerInfoOrderList(true, this);

    /**
     * 更新全部弹窗的视图展现情况
     */
    @UiThread
    private void updateCanvas() {
        // 根据每个板块的状态进行VIEW的挂载与卸载
        for (LayerInfo layerInfo : this.mLayerInfoList) {
            // Only dirty layers are handled, and clearDirty at the end means each change is
            // applied once.
            if (layerInfo.isDirty()) {
                // The old view is asked to leave before the new one is asked to appear, so the
                // CLOSE command for this level is queued ahead of the DISPLAY command.
                if (layerInfo.getPendingView() != null) {
                    // 仅当该板块存在上一个view显示才进行视图移除
                    TableCanvasService.removeRequestsToService(layerInfo.getLevel());
                    Logger.d("%s. remove Layer {level:%s}.", toString(), layerInfo.getLevel());
                    //notify ui removed
                    final View pendingView = layerInfo.getPendingView();
                    if (pendingView instanceof PopLayerBaseView) {
                        ((PopLayerBaseView) pendingView).onViewUIRemoved();
                    }
                }

                // 同步版面状态
                if (layerInfo.getRequest() != null && layerInfo.getRequest().getLayer() != null) {
                    // 再进行添加view显示
                    final View view = layerInfo.getRequest().getLayer();
                    if (view == null) {
                        continue;
                    }

                    final PopRequest request = layerInfo.getRequest();
                    // Commands are queued as intents, so the SHOWING status and markShown below
                    // take effect before the service attaches the view, which may also wait for
                    // the first-show sync.
                    TableCanvasService.addViewByLevelToService(request, layerInfo.getLevel());

                    //notify ui added
                    if (view instanceof PopLayerBaseView) {
                        ((PopLayerBaseView) view).onViewUIAdded();
                    }

                    // set status to showing
                    RequestStatusUtil.setStatus(request, PopRequest.Status.SHOWING);
                    // 标记板块为显示
                    layerInfo.markShown();
                    Logger.d("%s. add Layer {level:%s}.", toString(), layerInfo.getLevel());
                }
                // 消除更新状态
                layerInfo.clearDirty();
            }
        }
    }

    /**
     * 按级别将请求分组到对应的LayerInfo
     */
    private LayerRequestMap<LayerInfo, PopRequest> adjustByLevel(ArrayList<PopRequest> requests) {
        // 优先级逆向：以降序排序
        Collections.sort(requests, TableViewModel::compareByLevelDesc);
        // Collections.sort is stable, so requests sharing a level keep their input order within
        // each group.
        final LayerRequestMap<LayerInfo, PopRequest> result = new LayerRequestMap<LayerInfo, PopRequest>();
        for (PopRequest popRequest : requests /*降序的弹窗请求*/) {
            // 遍历级别
            InnerPopParam param = (InnerPopParam) popRequest.getPopParam();
            final int level = param.level;
            // Each request's level selects its LayerInfo, and requests with the same level end up
            // in the same group.
            LayerInfo info = mLayerInfoList.findLayerInfoByLevel(level);
            result.put(info, popRequest);
        }
        return result;
    }

    /**
     * get current displayed count by request.
     *
     * @param request request
     * @return displayed count
     */
    public int getCurDisplayedCount(PopRequest request) {
        InnerPopParam param = (InnerPopParam) request.getPopParam();
        final int level = param.level;
        LayerInfo info = mLayerInfoList.findLayerInfoByLevel(level);
        // The count comes from the LayerInfo that matches the request's level.
        return info.getDisplayedCount();
    }

    public LayerInfoOrderList getLayerInfoList() {
        return mLayerInfoList;
    }

    /**
     * 接收弹窗
     * <p/>
     * step1. 把request交给每个LayerInfo缓存；
     * step2. 用每个LayerInfo的该次request获取状态更新UI
     * <p/>
     *
     * @param requests 接受的请求
     */
    public synchronized void acceptRequests(ArrayList<PopRequest> requests) {
        //将request按级别进行重排
        final LayerRequestMap<LayerInfo, PopRequest> adjustedRequests = adjustByLevel(requests);
        // Only levels that appear among the given requests are updated; other layers keep their
        // state.
        final Set<LayerInfo> needToWorkLayers = adjustedRequests.getMap().keySet();
        // 为不同级别的布局设置内容，刷新布局
        for (LayerInfo layerInfo : needToWorkLayers) {
            final List<PopRequest> values = adjustedRequests.get(layerInfo);
            layerInfo.setRequests(values);
        }
        this.updateCanvas();
    }

    /**
     * 获取正在请求的弹窗状态
     *
     * @return 是否有区块正在请求
     */
    public boolean isAnyPopRequesting() {
        for (LayerInfo layerInfo : this.mLayerInfoList) {
            if (layerInfo.isRequesting()) {
                return true;
            }
        }
        return false;
    }

    public int notifyDisplay(PopRequest request) {
        InnerPopParam param = (InnerPopParam) request.getPopParam();
        // Returns whatever count the level's LayerInfo reports after recording the display.
        return mLayerInfoList.findLayerInfoByLevel(param.level).notifyDisplay();
    }

    public void notifyPageEnter() {
        for (LayerInfo info : mLayerInfoList) {
            info.onPageEnter();
        }
    }

    /**
     * 挂起请求，每个级别取第一个请求
     *
     * @param requests 挂起的请求
     */
    public synchronized void hangEmbedRequest(ArrayList<PopRequest> requests) {
        //将request按级别进行重排
        final LayerRequestMap<LayerInfo, PopRequest> adjustedRequests = adjustByLevel(requests);
        final Set<LayerInfo> needToWorkLayers = adjustedRequests.getMap().keySet();
        for (LayerInfo layerInfo : needToWorkLayers) {
            List<PopRequest> values = adjustedRequests.get(layerInfo);
            // Takes the first request of each group, which after the descending sort is the
            // earliest in input order among requests of that level.
            layerInfo.hangRequest(values.get(0));
        }
        this.updateCanvas();
    }

    /**
     * 移除弹窗请求（删除请求列表中的请求弹窗）
     *
     * @param requests 删除的请求
     */
    public synchronized void removeRequests(ArrayList<PopRequest> requests) {
        //将request按级别进行重排
        final LayerRequestMap<LayerInfo, PopRequest> adjustedRequests = adjustByLevel(requests);
        final Set<LayerInfo> needToWorkLayers = adjustedRequests.getMap().keySet();
        for (LayerInfo layerInfo : needToWorkLayers) {
            List<PopRequest> values = adjustedRequests.get(layerInfo);
            layerInfo.removeRequests(values);
        }

        //更新canvas
        this.updateCanvas();
    }

    /**
     * 所有区块首次弹窗流程完成后，通知服务进行显示
     *
     * @param currentPopRequestRef 当前请求
     */
    @Override
    public void onFirstShowPopProcessDone(PopRequest currentPopRequestRef) {
        Logger.d("TableViewModel.onFirstShowPopProcessDone.currentPopRequestIndexId=%s.", HuDongPopRequest.getIndexId(currentPopRequestRef));
        // 同步更新所有区块的首次判定状态
        boolean isAllDone = true;
        // Stops at the first layer whose first show is not done, so the sync is requested only
        // when all layers report done.
        for (LayerInfo layerInfo : this.mLayerInfoList) {
            if (!layerInfo.isFirstShowDone()) {
                isAllDone = false;
                break;
            }
        }
        Logger.d("TableViewModel.onFirstShowPopProcessDone.isAllDone=%s.", isAllDone);
        if (isAllDone) {
            TableCanvasService.syncPageFirstShowProcessDoneToService();
        }
    }

    public void viewReadyNotify(PopRequest request) {
        InnerPopParam param = (InnerPopParam) request.getPopParam();
        LayerInfo info = mLayerInfoList.findLayerInfoByLevel(param.level);
        // Identity check: a ready notice for a request that is no longer the current one for its
        // level is ignored.
        if (info.getRequest() != request) {
            Logger.d("%s.viewReadyNotify=>request not match!", toString());
            return;
        }
        Logger.d("%s.viewReadyNotify=>readyToShow!", toString());
        info.markReadyToShow();
        updateCanvas();
    }

    /**
     * 按层级由大到小的方式进行降序排列
     *
     * @param o1 比较元素01
     * @param o2 比较元素02
     * @return 比较结果
     */
    /* package */
    static int compareByLevelDesc(final PopRequest o1, final PopRequest o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        final InnerPopParam param1 = (InnerPopParam) o1.getPopParam();
        final InnerPopParam param2 = (InnerPopParam) o2.getPopParam();
        // Descending by level: for levels 1 and 3, 3 - 1 = 2 is positive, so the level-1 request
        // sorts after the level-3 one.
        return param2.level - param1.level;
    }
}
