/*
 * Shows the servers of one chosen client in a two-column grid, lets the user pick one or several
 * of them and search them by keyword, and reports each pick to a ServerSelectedCallback.
 * updateClient resets the search and selection state, then bindClientTips either shows a tips
 * image with the intervened view or asks the view model for the client's servers. Answers come
 * back through the two LiveData observers registered in bind, and those observers fill the
 * adapter. The chosen ids and names are shared state, kept in step by the item click listener and
 * markSelected. bind has to run before updateClient, or the queries go nowhere.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goodslist3.menu.bean.ClientTips
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.QueryServerResponse
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder
import com.gallafen.mall.ui.addLoadMoreView
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.DisplayUtils
import res.LayoutIds
import res.ViewIds

class MenuServerComponent @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    /**
     * Set only by bind. Until then every query is skipped through the safe calls.
     */
    private var viewModel: GoodsListMenuViewModel3? = null

    private var owner: LifecycleOwner? = null

    private var callback: ServerSelectedCallback? = null

    /**
     * Set only in bindClientTips, and only when the client is not intervened. It is used to drop
     * stale server-list answers. The value -1L turns on search paging footers and the footer for
     * large lists.
     */
    private var clientId: Long = 0

    /**
     * The last full server list. searchServer passes it as the search scope unless clientId is
     * -1L.
     */
    private var serverList: List<GoodsServerBean>? = null

    /**
     * When true, every list load in showServerList reports the current selection to the callback.
     */
    private var isFromAdvance: Boolean = false

    /**
     * A one-shot flag: the next showServerList calls notifyCallback and then clears it.
     */
    private var isRemoveServer = false

    private var clientTipsImage: ImageLoadView? = null

    private var intervenedView: View? = null

    private var normalView: View? = null

    private var loadingView: View? = null

    private var emptyText: TextView? = null

    private var adapter: RecyclerViewAdapter<GoodsServerBean>? = null

    private var loadMoreView: LoadMoreView? = null

    /**
     * The last non-empty keyword. Load-more reuses it to fetch the following page, and an empty
     * search does not reset it.
     */
    private var searchKeyWord: String? = null

    private var multiSelect = false

    /**
     * Kept parallel to selectedServerNames in the order items were added. -1L is the "all servers"
     * entry. It is a var because updateClient replaces it with a copy of the given ids.
     */
    private var selectedServerIds = mutableListOf<Long>()

    /**
     * updateClient clears it, and markSelected rebuilds it from the loaded beans, because only ids
     * are passed in.
     */
    private val selectedServerNames = mutableListOf<String>()

    /**
     * The 1-based search page. A new search sets it to 1, load-more increments it, and an empty
     * later page decrements it again.
     */
    private var page = 0

    interface ServerSelectedCallback {
        fun onServerSelected(clientId: Long, serverId: List<Long>, serverName: String, isisMultiple: Boolean, isFromAdvance: Boolean = false)
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * There is one view type, 0, for every bean, and its click listener applies the selection
     * rules.
     */
    private val factory by lazy {
        val itemFactory = ItemViewHolderFactory<GoodsServerBean> { _, _ -> 0 }
        itemFactory.add(0, LayoutIds.Y, GoodsServerViewHolder::class.java , object: GoodsServerViewHolder.GoodsServerItemClickListener {
            override fun onItemClick(position: Int, list: MutableList<GoodsServerBean>?) {
                list?.let { items ->
                    val selectBean = items[position]

                    selectBean?.let {
                        // Example in multi-select mode starting from [-1]: tapping 7 gives [7],
                        // tapping 9 gives [7,9], tapping 7 again gives [9], and tapping -1 gives
                        // [-1]. In single mode, tapping the already chosen 7 falls back to [-1].
                        if (!this@MenuServerComponent.selectedServerIds.contains(it.value)) {
                            if (!isSelectable(it.value)) {
                                this@MenuServerComponent.selectedServerIds.remove(-1L)
                                this@MenuServerComponent.selectedServerNames.remove("全部服务器")
                            } else {
                                this@MenuServerComponent.selectedServerIds.clear()
                                this@MenuServerComponent.selectedServerNames.clear()
                            }

                            this@MenuServerComponent.selectedServerIds.add(selectBean.value)
                            this@MenuServerComponent.selectedServerNames.add(selectBean.name)
                        } else {
                            this@MenuServerComponent.selectedServerIds.remove(selectBean.value)
                            this@MenuServerComponent.selectedServerNames.remove(selectBean.name)

                            if (isSelectable(it.value)) {
                                this@MenuServerComponent.selectedServerIds.clear()
                                this@MenuServerComponent.selectedServerNames.clear()
                                this@MenuServerComponent.selectedServerIds.add(-1L)
                                this@MenuServerComponent.selectedServerNames.add("全部服务器")
                            }
                        }

                        // Rebuilds every bean's flag from the ids, so each replaced or removed
                        // choice is unmarked too.
                        items.forEach { bean ->
                            bean.isSelected = this@MenuServerComponent.selectedServerIds.contains(bean.value)
                        }


                        // The callback receives the live id list itself, and isFromAdvance is
                        // always false here.
                        this@MenuServerComponent.callback?.onServerSelected(this@MenuServerComponent.clientId, this@MenuServerComponent.selectedServerIds, getSeverName(),multiSelect, false)

                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        itemFactory
    }

    init {
        LayoutInflater.from(this.context).inflate(LayoutIds.b0, this)

        val layoutManager = GridLayoutManager(this.context, 2)
        clientTipsImage = findViewById(ViewIds.m)
        intervenedView = findViewById(ViewIds.A0)
        normalView = findViewById(ViewIds.b1)
        loadingView = findViewById(ViewIds.E0)
        emptyText = findViewById(ViewIds.G1)
        emptyText?.text = "暂无数据"
        // Data rows take one of the two columns. Any position past dataList, such as a footer,
        // spans both columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 底部栏占满一行
                return if (position < (adapter?.dataList?.size ?: 0)) 1 else 2
            }
        }

        (findCachedView(ViewIds.R0) as RecyclerView).layoutManager = layoutManager

        adapter = RecyclerViewAdapter(this.context, factory)

        // Load-more continues only while a keyword search is active. page is incremented before
        // the call, so the observer already sees the requested page.
        loadMoreView = addLoadMoreView(findCachedView(ViewIds.R0) as RecyclerView, adapter!!, {
                        if (!searchKeyWord.isNullOrEmpty()) {
                            viewModel?.serverSearchByKeyWord(searchKeyWord!!, ++page, 20, null)
                        } else {
                            loadMoreView?.showNoMoreStatus()
                        }
                    }, "",
                    false)

        (findCachedView(ViewIds.R0) as RecyclerView).adapter = adapter

        (findCachedView(ViewIds.w) as EditText).addTextChangedListener(SearchTextWatcher())

        (findCachedView(ViewIds.w) as EditText).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden before the search so the results are not covered.
                DisplayUtils.hideKeyboard(textView)

                val keyText = textView.text.toString()

                searchServer(keyText)

                true
            } else {
                false
            }
        }

        // Emptying the field makes the text watcher run searchServer with an empty text, which
        // reloads the client's full list.
        val clearText = findCachedView(ViewIds.t0) as ImageView?
        clearText?.setOnClickListener {
            (findCachedView(ViewIds.w) as EditText).setText("")
        }
    }


    /**
     * Leaves the selection empty rather than [-1], so getSeverName falls back to its default
     * label. The callback is not notified.
     */
    fun clearSelection() {
        this.selectedServerIds.clear()
        this.selectedServerNames.clear()
        adapter?.dataList?.forEach {
            it.isSelected = false
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The same client without isForce is ignored, so the selection and list survive reopening the
     * menu.
     */
    fun updateClient(clientId: Long, clientName: String?, clientTips: ClientTips?, isMultiple: Boolean, selectServer: List<Long>?, isFromAdvance: Boolean, isForce: Boolean, isRemoveServer: Boolean) {
        // 无改变
        if (this.clientId == clientId && !isForce) {
            return
        }

        // 清楚搜索
        hideLoading()
        val editTextString = (findCachedView(ViewIds.w) as EditText).text
        if (!TextUtils.isEmpty(editTextString?.toString())) {
            // The watcher is muted so clearing the text does not query the old client. The watcher
            // still shows the loading view, which the next hideLoading undoes.
            textWatchEnabled = false
            (findCachedView(ViewIds.w) as EditText).setText("")
            textWatchEnabled = true
            hideLoading()
        }

        // Names are cleared here and refilled by markSelected when the new list arrives.
        selectedServerIds = selectServer?.toMutableList() ?: mutableListOf()
        selectedServerNames.clear()
        this.isFromAdvance = isFromAdvance
        multiSelect = isMultiple
        this.isRemoveServer = isRemoveServer

        bindClientTips(clientId, clientName, clientTips)
    }

    private var textWatchEnabled = true

    /**
     * Both branches show loading. An empty keyword reloads the full list, but only while the
     * watcher is enabled. A keyword starts page 1 with 20 per page, unscoped (null) for client
     * -1L.
     */
    private fun searchServer(keyWord: String?) {
        showLoading()
        if (TextUtils.isEmpty(keyWord)) {
            if (textWatchEnabled) {
                viewModel?.queryServerInfo(clientId)
            }
        } else {
            searchKeyWord = keyWord
            page = 1
            viewModel?.serverSearchByKeyWord(keyWord!!, page, 20, if (clientId == -1L) {
                null
            } else {
                serverList
            })
        }
    }

    /**
     * Flags are rewritten only when some id is chosen. With no ids, beans keep their old flags.
     * Names of selected beans are added once each, in list order. The same list is returned.
     */
    private fun markSelected(serverList : List<GoodsServerBean>) : List<GoodsServerBean> {
        if (selectedServerIds.isNotEmpty()) {
            serverList.forEach {
                it.isSelected = selectedServerIds.contains(it.value)
                if (it.isSelected && !selectedServerNames.contains(it.name)) {
                    selectedServerNames.add(it.name)
                }
            }
        }

        return serverList
    }

    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        /**
         * Every edit toggles the clear icon and starts a search.
         */
        override fun afterTextChanged(editable: Editable?) {
            val clearText = findCachedView(ViewIds.t0) as ImageView
            clearText.visibility = if (TextUtils.isEmpty(editable.toString())) {
                GONE
            } else {
                VISIBLE
            }
            searchServer(editable.toString())
        }
    }


    /**
     * Only views that are found are cached, so a missing id is looked up again on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    // 单选或选中“全部服务器”时，选中该项会替换已有的选择
    private fun isSelectable(serverId: Long): Boolean {
        // True in single mode or for -1L, meaning a tap on that item replaces the whole selection.
        return if (multiSelect && serverId != -1L) {
            false
        } else true
    }

    fun bind(viewModel: GoodsListMenuViewModel3?, owner: LifecycleOwner, mServerSelectedCallback: ServerSelectedCallback?) {
        this.viewModel = viewModel
        this.owner = owner
        this.callback = mServerSelectedCallback
        // Search results arrive here. For client -1L the footer is re-added on every answer.
        this.viewModel?.serverSearchResponse?.observe(owner, Observer {
            hideLoading()
            adapter?.removeAllFooter()
            if (this@MenuServerComponent.clientId == -1L) {
                adapter?.addFooter(loadMoreView)
            }
            if (it == null || it.isEmpty()) {
                // An empty first page clears the grid and reuses intervenedView as the empty-state
                // view. An empty later page rolls page back, so the next load-more asks for it
                // again.
                if (page == 1) {
                    adapter?.setAll(null)
                    emptyText?.text = "没有找到符合的区服"
                    intervenedView?.visibility = View.VISIBLE
                } else {
                    page -= 1
                }
                if (this@MenuServerComponent.clientId == -1L) {
                    loadMoreView?.showLoadMoreErrorStatus()
                }
            } else {
                if (page > 1) {
                    adapter?.addAll(markSelected(it))
                } else {
                    adapter?.setAll(markSelected(it))

                    (findCachedView(ViewIds.R0) as? RecyclerView)?.scrollToPosition(0)
                }

                if (this@MenuServerComponent.clientId == -1L) {
                    // 20 is the page size. For example, page 2 returning 12 items is appended and
                    // the footer is removed.
                    if (it.size < 20) {
                        adapter?.removeAllFooter()
                    } else {
                        loadMoreView?.showHasMoreStatus()
                    }
                }
            }
        })

        this.viewModel?.queryServerInfo?.observe(owner, Observer {
            // A late answer for a client no longer chosen is not shown.
            if (it.clientId == clientId) showServerList(it)
        })
    }

    /**
     * The list always starts with the -1L entry, so even an empty response shows one row.
     */
    private fun showServerList(response: QueryServerResponse) {
        hideLoading()
        val dataList = mutableListOf<GoodsServerBean>()
        serverList = response.serverList
        dataList.add(GoodsServerBean("全部服务器", -1L, false))
        dataList.addAll(response.serverList)

        adapter?.setAll(markSelected(dataList))

        adapter?.removeAllFooter()

        // The count includes the -1L entry. For example, 100 servers make 101 rows, and that adds
        // the footer.
        if (response.clientId == -1L && dataList.size > 100) {
            val topView = LayoutInflater.from(context).inflate(LayoutIds.k0, null)
            adapter?.addFooter(topView)
        }

        if (isFromAdvance) {
            callback?.onServerSelected(clientId, this.selectedServerIds, getSeverName(), multiSelect, isFromAdvance)
        }

        if (isRemoveServer) {
            notifyCallback()
            isRemoveServer = false
        }
    }

    /**
     * The image height ratio is height/width. For example, 900x300 gives about 0.333, and 0.3 is
     * used when either size is not positive. The exposure stat is logged on each bind that has
     * tips.
     */
    private fun bindClientTips(id: Long, name: String?, clientTips: ClientTips?) {
        clientTipsImage?.visibility = View.GONE
        val isIntervened = if (clientTips != null) {
            clientTipsImage?.visibility = View.VISIBLE

            val width = clientTips.imageWidth
            val height = clientTips.imageHeight
            if (width > 0 && height > 0) {
                clientTipsImage?.setHeightRatio(height * 1.0f / width)
            } else {
                clientTipsImage?.setHeightRatio(0.3f)
            }

            ImageUtils.loadImage(clientTipsImage, clientTips.imageUrl)

            StatTracker.exposure().setSpm("goods_listpage", "S3_client_notice", "0")
                .put("cid", viewModel?.mOptionParams?.categoryId).put("k1", id).put("k2", name).commit()

            clientTipsImage?.setOnClickListener {
                // A positive redirectId wins over the URL. With neither one set, the click only
                // logs the stat.
                if (clientTips.redirectId > 0) {
                    viewModel?.changeCategory(clientTips.redirectId)
                } else if (!TextUtils.isEmpty(clientTips.redirectUrl)) {
                    Navigation.jumpTo(clientTips.redirectUrl, null)
                }

                StatTracker.click().setSpm("goods_listpage", "S3_client_notice", "0")
                    .put("cid", viewModel?.mOptionParams?.categoryId).put("k1", id).put("k2", name).commit()
            }

            clientTips.isIntervened
        } else {
            clientTipsImage?.visibility = View.GONE
            false
        }

        if (isIntervened) {
            normalView?.visibility = View.GONE
            intervenedView?.visibility = View.VISIBLE
        } else {
            normalView?.visibility = View.VISIBLE
            intervenedView?.visibility = View.GONE
        }

        // An intervened client is not stored and not queried. clientId keeps the previous value,
        // so a later updateClient for the same id is not skipped.
        if (!isIntervened) {
            this.clientId = id

            showLoading()

            viewModel?.queryServerInfo(id)
        }
    }

    private fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        // Hides the empty or intervened view while a request is running.
        intervenedView?.visibility = View.GONE
    }

    private fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Gives a comma list only in multi mode and only when the first id is positive. For example,
     * [7,9] gives "7,9", while [-1] gives null.
     */
    fun getServerIds(): String? {
        if (multiSelect && selectedServerIds.isNotEmpty()) {
            if ((selectedServerIds.firstOrNull() ?: 0L) > 0L) {
                return selectedServerIds.joinToString(",")
            }
        }

        return null
    }

    fun getServerId(): Long? {
        if (multiSelect) {
            return null
        }

        // Single mode gives the first id, which may be -1L, or null when nothing is chosen.
        return selectedServerIds?.firstOrNull() ?: null
    }

    fun getSeverName(): String {
        return if (selectedServerNames.isEmpty()) {
            return "全部服务器"
        } else {
            // Names are joined with commas in selection order.
            selectedServerNames.joinToString(",") ?: ""
        }
    }

    fun notifyCallback() {
        // isMultiple is always reported as false here, whatever multiSelect holds.
        callback?.onServerSelected(clientId, selectedServerIds, getSeverName(),false, false)
    }

    fun setServerList(list: List<GoodsServerBean>?) {
        // Skips the view model and wraps the given list with the current clientId. A null list
        // leaves only the -1L entry.
        val queryServerResponse = QueryServerResponse(this.clientId, list ?: listOf())
        showServerList(queryServerResponse)
    }
}
