/*
 * Builds the filter panel view where the user picks a client, then an area, then servers. A client
 * choice in clientComponent resets the area position when the client changes and is forwarded to
 * serverComponent. A server choice is reported back to clientComponent, updates the confirm label
 * and is passed to selectListener as a GoodsServerSelectInfo. LiveData results from the view model
 * fill the area list and pick which servers serverComponent shows. The callbacks share
 * selectedPosition, selectedClientId, areaId and servers.
 */
package com.gallafen.mall.goodslist3.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.goodslist3.menu.bean.ClientTips;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo;
import com.gallafen.mall.goodslist3.menu.bean.QueryAreaResponse;
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsCenterViewHolder;
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;

import res.LayoutIds;
import res.ViewIds;
import logging.AppLogger;

import java.util.List;

/**
 * 筛选面板的区服选择视图
 */
public class MenuServerView extends FrameLayout {
    /**
     * Index of the highlighted area row; row 0 is the "全区" row that showAreas prepends.
     */
    private int selectedPosition = 0;
    private MenuClientComponent clientComponent;
    private MenuServerComponent serverComponent;
    private RecyclerView recyclerView;
    /**
     * Full server list from the latest accepted response, shown whenever the "全区" row is chosen.
     */
    private List<GoodsServerBean> servers;
    private RecyclerViewAdapter<GoodsServerBean> adapter;
    /**
     * Starts from the view model's option params and then follows area clicks, so a later
     * showAreas reselects the same area.
     */
    private long areaId;
    private TextView clearButton;
    private TextView confirmButton;
    /**
     * Client whose area response is accepted; it starts at 0 until the first client callback.
     */
    private long selectedClientId;
    private boolean keepSelection = false;
    private MenuClickListener<GoodsServerSelectInfo> selectListener;

    /**
     * initViews must run first, because the bind calls below use the components it looks up.
     */
    public MenuServerView(@NonNull Context context, GoodsListMenuViewModel3 menuViewModel,
                          LifecycleOwner owner, MenuClickListener<GoodsServerSelectInfo> select) {
        super(context);
        areaId = menuViewModel.getMOptionParams().areaId;
        initViews();

        selectListener = select;
        clientComponent.bindView(menuViewModel, owner, new MenuClientComponent.SelectionCallback() {
            @Override
            public void onSelectionChanged(long clientId, String clientName, ClientTips clientTips, List<Long> selectedServerIds,boolean needUpdateServerList, boolean keepAllSelection, boolean remSelection, boolean isCurrentItem) {
                // The progress view stays visible while serverComponent reloads its list.
                setProgressVisible(needUpdateServerList);
                if (selectedClientId != clientId) {//切换客户端时重置区域选中位置
                    selectedPosition = 0;
                    selectedClientId = clientId;
                }

                if (serverComponent != null) {
                    // All flags are passed on unchanged; this view acts only on the client id.
                    serverComponent.updateClient(clientId, clientName, clientTips, needUpdateServerList, selectedServerIds,keepAllSelection,remSelection,isCurrentItem);
                }
            }
        });

        if (serverComponent != null) {
            serverComponent.bind(menuViewModel, owner, new MenuServerComponent.ServerSelectedCallback() {
                @Override
                public void onServerSelected(long clientId, List<Long> selectedServerIds, String serverName, boolean needTriggerChange, boolean keepAllSelection) {
                    if (serverComponent != null) {
                        // Keeps the client component's record of chosen servers in step with the
                        // server component.
                        clientComponent.resetSelection(clientId, selectedServerIds);
                    }
                    // The label shows the count, so three selected ids give "确定(3)" and none gives
                    // plain "确定".
                    if (selectedServerIds.isEmpty()) {
                        confirmButton.setText("确定");
                    } else{
                        confirmButton.setText("确定(" + selectedServerIds.size() + ")");
                    }


                    // The listener is told only when no change must be triggered or when
                    // keepAllSelection is set. The "全部服务器" name is replaced by the current client
                    // name for display.
                    if (!needTriggerChange || keepAllSelection){
                        selectListener.onOptionSelected(new GoodsServerSelectInfo("全部服务器".equals(serverName) ? clientComponent.getMSelClientName() : serverName, serverName, clientId, areaId, serverComponent.getServerId(), serverComponent.getServerIds()), keepAllSelection,true);
                    }
                }
            });
        }

        menuViewModel.getAreaServerInfo().observe(owner, new Observer<QueryAreaResponse>() {
            @Override
            public void onChanged(QueryAreaResponse queryAreaResponse) {
                // A late answer for a client no longer chosen is not shown.
                if (queryAreaResponse != null && queryAreaResponse.getClientId() != selectedClientId) {
                    return;
                }
                // A null response or an empty area list hides the list, and servers keeps its
                // previous value.
                if(queryAreaResponse != null && queryAreaResponse.getAreaList().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    servers = queryAreaResponse.getServerList();
                    showAreas(queryAreaResponse.getAreaList());
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showAreas(List<GoodsServerBean> areas) {
        // Changes the caller's list by prepending a "全区" row with value 0, which starts selected
        // only when areaId is negative.
        areas.add(0, new GoodsServerBean("全区", 0L, areaId < 0));
        // For a positive areaId the matching row becomes selected, so areaId 12 at index 2 gives
        // selectedPosition 2. If no row matches, every row is deselected and selectedPosition
        // keeps its old value.
        if (areaId > 0) {
            for (int i = 0; i < areas.size(); i++) {
                if (areaId == areas.get(i).getValue()) {
                    selectedPosition = i;
                    areas.get(i).setSelected(true);
                } else {
                    areas.get(i).setSelected(false);
                }
            }
        }
        // Position 0 or an out-of-range index falls back to the full server list.
        if (selectedPosition > 0 && selectedPosition < areas.size()) {
            serverComponent.setServerList(areas.get(selectedPosition).getChildren());
        } else {
            serverComponent.setServerList(servers);
        }
        adapter.setAll(areas);
        recyclerView.scrollToPosition(0);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            findViewById(ViewIds.progress_view).setVisibility(VISIBLE);
        } else {
            findViewById(ViewIds.progress_view).setVisibility(GONE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.menu_server_view, this);
        serverComponent = findViewById(ViewIds.server_component);
        clientComponent = findViewById(ViewIds.client_component);
        clearButton = findViewById(ViewIds.clear_button);
        confirmButton = findViewById(ViewIds.confirm_button);
        // Clears the server choices and resets the label to the plain form.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverComponent != null) {
                    serverComponent.clearSelection();
                }

                confirmButton.setText("确定");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks serverComponent to fire its callback, which reaches onServerSelected in the
                // constructor.
                if (clientComponent != null && serverComponent != null) {
                    serverComponent.notifyCallback();
                }
            }
        });
        recyclerView = findViewById(ViewIds.area_list);
        initAdapter();
    }


    private void initAdapter() {
        ItemViewHolderFactory factory = new ItemViewHolderFactory();
        factory.add(0, LayoutIds.goods_center_item,
                GoodsCenterViewHolder.class,
                new GoodsServerViewHolder.GoodsServerItemClickListener() {
                    @Override
                    public void onItemClick(int position, List<GoodsServerBean> data) {
                        // A click on the row already highlighted is ignored.
                        if (selectedPosition == position) {
                            return;
                        }
                        // The old row is deselected first, and its index is passed as a payload
                        // for a partial rebind.
                        if (selectedPosition >= 0 && selectedPosition < data.size()) {
                            data.get(selectedPosition).setSelected(false);
                            adapter.notifyItemChanged(selectedPosition, selectedPosition);
                        }
                        GoodsServerBean bean = data.get(position);
                        if (bean == null) {
                            return;
                        }
                        bean.setSelected(true);
                        adapter.notifyItemChanged(position, position);
                        selectedPosition = position;
                        // Choosing row 0 sets areaId to 0, the value of the "全区" row.
                        areaId = bean.getValue();
                        if (serverComponent != null) {
                            // Row 0 shows every server; other rows show only their own children.
                            if(position == 0) {
                                serverComponent.setServerList(servers);
                            } else {
                                serverComponent.setServerList(bean.getChildren());
                            }
                        }
                    }
                });
        adapter = new RecyclerViewAdapter<>(getContext(), factory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void refreshClients() {
        AppLogger.log("onWindowVisibilityChanged");
        if (serverComponent != null) {
            // Reloads the client list; any changed selection comes back through the client
            // callback.
            clientComponent.refresh();
        }
    }

    public void setSelectedClients(Long clientId, List<Long> serversId) {
        // Selection is delegated to clientComponent, whose callback then updates the server side.
        clientComponent.selectClient(clientId, serversId);
    }

}
