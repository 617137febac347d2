/*
 * Shows a selectable list of client entries in a RecyclerView and reports the chosen client and
 * its server ids to a SelectionCallback. bindView wires two LiveData sources: client data rebuilds
 * the list through setClientData, and menu updates re-read option params through applyViewModel.
 * Both paths end in notifyCallback and a refill of the adapter. The selected row index, client id
 * and name, the multiChoice flag and the per-client server-id map are shared state that
 * selectServer, selectClient, resetSelection and refresh read and update. Rows are bound through a
 * one-type view holder factory whose listener is given this component.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.menu.bean.ClientTips
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsSerVerLeftViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import ha.LayoutIds
import ha.ViewIds

/**
 * A null context throws here through !!, and the default parameters give Java callers the usual
 * view constructor overloads.
 */
class MenuClientComponent @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    private val serverList: MutableList<GoodsServerBean> = mutableListOf()
    /**
     * Index into serverList of the selected row; setClientData resets it to 0 when a new list is
     * too short for it.
     */
    private var selIndex: Int = 0
    private var multiChoice: Boolean = false
    /**
     * Server ids chosen per client id; a list of just -1 is stored when no server was picked.
     */
    private val selectedServers: MutableMap<Long, List<Long>> = mutableMapOf()
    private val factory: ItemViewHolderFactory<GoodsServerBean> by lazy {
        // The view-type function always returns 0, matching the single type registered below.
        ItemViewHolderFactory<GoodsServerBean>({ list, position -> 0 })
            .also {
                it.add(
                    0,
                    LayoutIds.carrier2020_item_single_text_simple,
                    GoodsSerVerLeftViewHolder::class.java,
                    ServerSelectListener(this),
                )
            }
    }
    private val adapter: RecyclerViewAdapter<GoodsServerBean> by lazy {
        RecyclerViewAdapter<GoodsServerBean>(getContext(), factory)
    }
    private var callback: SelectionCallback? = null

    interface SelectionCallback {
        fun onSelectionChanged(
            clientId: Long,
            clientName: String?,
            clientTips: ClientTips?,
            serverList: List<Long>?,
            isMultiple: Boolean,
            isFromAdvance: Boolean,
            isForceRefresh: Boolean,
            isRemoveServer: Boolean
        )
    }

    var mSelClientId: Long = 0
    var mSelClientName: String? = null
    private var recyclerView: RecyclerView? = null

    init {
        // Inflating with this as root attaches the layout, so the RecyclerView can be found right
        // after.
        LayoutInflater.from(getContext()).inflate(LayoutIds.carrier2020_menu_native_client_ui, this)
        recyclerView = findViewById(ViewIds.carrier2020_recycler_view)
        recyclerView?.layoutManager = (LinearLayoutManager(getContext()))

        recyclerView?.adapter = (adapter)
    }


    fun bindView(
        viewModel: GoodsListMenuViewModel3?,
        owner: LifecycleOwner,
        callback: SelectionCallback
    ) {
        this.callback = callback
        // With a null view model only the callback is stored and nothing is observed.
        viewModel?.serverClientLiveData?.observe(owner) {
            setClientData(it, viewModel)
        }
        viewModel?.updateMenu?.observe(owner) {
            applyViewModel(viewModel)
        }
    }


    private fun applyViewModel(viewModel: GoodsListMenuViewModel3?) {
        // There is nothing to select before setClientData has filled the list.
        if (serverList.isEmpty()) {
            return
        }
        mSelClientId = viewModel?.mOptionParams?.clientId ?: 0L
        // If no row matches, every row is cleared, but mSelClientId keeps the requested id and
        // selIndex keeps its old value.
        if (mSelClientId > 0) {
            serverList.forEachIndexed { index, goodsServerBean ->
                if (goodsServerBean.value == mSelClientId) {
                    selIndex = index
                    mSelClientName = goodsServerBean.name
                    goodsServerBean.isSelected = true
                } else {
                    goodsServerBean.isSelected = false
                }
            }
        } else {
            // With no client requested, the row at selIndex becomes the selection.
            mSelClientId = serverList[selIndex].value
            mSelClientName = serverList[selIndex].name
            serverList[selIndex].isSelected = true
        }
        val rtServers = mutableListOf<Long>()
        if ((viewModel?.mOptionParams?.serverId ?: 0) > 0) {
            rtServers.add(viewModel?.mOptionParams?.serverId!!)
        }
        // A non-empty serverIds replaces serverId. Entries that fail to parse or are not positive
        // are dropped, so "12,x,0,7" yields [12, 7].
        if (!viewModel?.mOptionParams?.serverIds.isNullOrEmpty()) {
            rtServers.clear()
            viewModel?.mOptionParams?.serverIds
                ?.split(",".toRegex())
                ?.forEach {
                    val longV = try {
                        it.toLong()
                    } catch (e: Exception) {
                        0L
                    }
                    if (longV > 0) {
                        rtServers.add(longV)
                    }
                }
        }
        // The default row at index 0 with no servers is reported as [-1].
        if (selIndex == 0 && rtServers.isEmpty()) {
            rtServers.add(-1L)
        }

        // The callback sees the list before it is stored in selectedServers and before the adapter
        // is refilled with the updated isSelected flags.
        notifyCallback(
            rtServers,
            serverList.getOrNull(selIndex)?.tips,
            isFromAdvance = true
        )
        selectedServers[mSelClientId] = rtServers
        adapter.setAll(serverList)
    }

    internal fun selectServer(
        position: Int,
        goodsServerBean: GoodsServerBean,
        isFromAdvance: Boolean = false,
        isRemoveServer: Boolean = false
    ) {
        // The old row is cleared before the new one is marked, so only one row shows as selected.
        setItemSelected(selIndex, false)
        mSelClientName = goodsServerBean.name
        mSelClientId = goodsServerBean.value
        val clientTips = goodsServerBean.tips
        setItemSelected(position, true)
        selIndex = position

        // This reads the stored list for the new client, which is null if none was stored.
        notifyCallback(
            selectedServers[mSelClientId],
            clientTips,
            isFromAdvance = isFromAdvance,
            isRemoveServer = isRemoveServer
        )

    }

    private fun setClientData(
        goodsClientBean: GoodsClientBean?,
        viewModel: GoodsListMenuViewModel3?
    ) {
        serverList.clear()
        // The default entry with value -1 comes first unless hideDefaultOption is true, so index 0
        // is that entry.
        if (goodsClientBean?.hideDefaultOption != true) {
            //全部客户端
            serverList.add(GoodsServerBean("\u5168\u90e8\u5ba2\u6237\u7aef", -1L, false))
        }
        goodsClientBean?.list?.let {
            serverList.addAll(it)
        }
        if (selIndex >= serverList.size) {
            selIndex = 0
        }
        // A list with only one entry hides the whole component.
        if (serverList.size == 1) {
            visibility = View.GONE
        }
        // A null multiChoiceSupported keeps the previous flag.
        if (goodsClientBean?.multiChoiceSupported != null) {
            multiChoice = goodsClientBean.multiChoiceSupported!!
        }

        applyViewModel(viewModel)
    }

    private fun setItemSelected(position: Int, selected: Boolean) {
        // The position must lie within the adapter list, and it is also passed as the change
        // payload.
        val row = adapter.dataList[position] as GoodsServerBean
        row.isSelected = selected
        adapter.notifyItemChanged(position, position)
    }

    // Always requests a forced refresh from the callback
    private fun notifyCallback(
        multipleServer: List<Long>?,
        clientTips: ClientTips?,
        isFromAdvance: Boolean,
        isRemoveServer: Boolean = false,
    ) {
        callback?.onSelectionChanged(
            mSelClientId,
            mSelClientName,
            clientTips,
            multipleServer,
            multiChoice,
            isFromAdvance,
            true,
            isRemoveServer
        )
    }

    fun refresh() {
        // Only in multi-choice mode is the stored list for the current client sent again.
        if (multiChoice) {
            notifyCallback(
                selectedServers[mSelClientId],
                serverList[selIndex].tips,
                isFromAdvance = true
            )
        }
    }

    fun selectClient(clientId: Long, selServerList: MutableList<Long>?) {
        // Nothing happens if no row has this client id.
        adapter.dataList.forEachIndexed { index, byItem ->
            val row = byItem as GoodsServerBean
            if (row.value == clientId) {
                //更新 serverlist 中的 selected 状态
                val orgServerList = selectedServers[mSelClientId]
                val selected = mutableListOf<Long>()
                // This keeps servers of the currently selected client that are not in
                // selServerList, and a null selServerList keeps none. For example, a stored [3, 5,
                // 8] with selServerList [5] gives [3, 8].
                orgServerList?.forEach {
                    if (!(selServerList?.contains(it) ?: true)) {
                        selected.add(it)
                    }
                }
                if (selected.isEmpty()) {
                    selected.add(-1L)
                }
                // resetSelection must run before selectServer, which then reads this list under
                // clientId and reports it as a removal.
                resetSelection(clientId, selected)
                selectServer(index, row, true, isRemoveServer = true)
                return
            }
        }
    }

    fun resetSelection(selClient: Long, selServerList: MutableList<Long>?) {
        // Clearing first leaves only one client's list in the map. The ids are copied, so later
        // changes to the caller's list do not affect it, and a null list stores an empty one.
        selectedServers.clear()
        val selected = mutableListOf<Long>()
        selServerList?.forEach {
            selected.add(it)
        }
        selectedServers[selClient] = selected
    }

}
