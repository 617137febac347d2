/*
 * Supplies a message list section whose rows come from the fragment-scoped MsgViewModel's category
 * list. createAdapter must run first, because it stores the view model and adapter used by the
 * network listener, the lifecycle observer and the prompt close button. Refreshes are requested on
 * resume, on network changes and when the prompt is closed. Each LiveData emission replaces the
 * rows and reports success to the fetchBizData listener.
 */
package com.gallafen.mall.message.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.NetworkObserver
import com.gallafen.base.common.NetworkObserverFactory
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.message.R
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.viewmodel.MsgViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import environment.AppContext
import logging.AppLogger

class BizMsgAdapterCreator : MessageItemAdapterCreator {
    /**
     * Set by fetchBizData and invoked with true on every list emission; this class never passes
     * false.
     */
    private var mRefreshListener: ((success: Boolean) -> Unit)? = null

    internal var recyclerAdapter: RecyclerViewAdapter<BizMessageItem>? = null

    internal var systemMsgViewModel: MsgViewModel? = null

    /**
     * Connected and disconnected signals both request the same category refresh. Before
     * createAdapter sets the view model, the call does nothing.
     */
    internal val networkListener = NetworkObserver.Listener {
        if (it) {
            systemMsgViewModel?.refreshMsgCategory()
        } else {
            systemMsgViewModel?.refreshMsgCategory()
        }
    }

    // View types: 2 = notify permission prompt, 3 = network state, 4 = divider
    private val factory by lazy {
        ItemViewHolderFactory<BizMessageItem> { t, position ->
            t[position].itemType
        }.apply {
            add(2, NotifyPromptViewHolder.getLayout(), NotifyPromptViewHolder::class.java)
            add(3, NetworkViewHolder.getLayout(), NetworkViewHolder::class.java)
            add(4, DividerViewHolder.LAYOUT, DividerViewHolder::class.java)
            setOnViewHolderCreatedListener { viewType, holder ->
                when (viewType) {
                    2 -> {
                        // Closing the prompt logs a stat, saves the close time under
                        // key_close_notify_prompt_time in the app config, then asks the view model
                        // to rebuild the category list.
                        holder.itemView.findViewById<View>(R.id.iv_close).setOnClickListener {
                            StatTracker.create().setLocation("message_center", "messagepermissions", "").put("item_type", 2).commit()
                            val config = AppContext.getInstance().getConfig()
                            config.put("key_close_notify_prompt_time", System.currentTimeMillis())
                            systemMsgViewModel?.refreshMsgCategory()
                        }
                    }
                }
            }
        }
    }

    private fun initBadgeListener(fragment: Fragment) {
        // If the fragment is already past CREATED when this observer is added, the lifecycle
        // replays ON_CREATE (and ON_RESUME if resumed), so the network observer is still created.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            private var networkObserver: NetworkObserver? = null

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) {
                // Drops the adapter reference and stops network callbacks, but keeps the view
                // model reference.
                recyclerAdapter = null
                networkObserver?.shutdown()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate(owner: LifecycleOwner) {
                networkObserver = NetworkObserverFactory.create(fragment.requireContext(), networkListener)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                systemMsgViewModel?.refreshMsgCategory()
            }
        })
    }

    private fun initData(fragment: Fragment, adapter: RecyclerViewAdapter<BizMessageItem>) {
        systemMsgViewModel?.categoryMsgListLiveData?.observe(fragment, { data ->
            mRefreshListener?.invoke(true)
            AppLogger.log("refresh system msg list, list = $data")

            // Each emission replaces the whole list rather than diffing it.
            adapter.clear()
            adapter.addAll(data)
            adapter.notifyDataSetChanged()
        })
    }

    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? {
        // A detached fragment has no context, so no adapter is returned and the host skips this
        // section.
        val context = fragment.context ?: return null
        val adapter = RecyclerViewAdapter(context, factory)
        // Required because the host ConcatAdapter uses isolated stable id mode, which rejects
        // child adapters that lack stable ids.
        adapter.setHasStableIds(true)
        val viewModel by fragment.viewModels<MsgViewModel>()
        adapter.notifyDataSetChanged()

        systemMsgViewModel = viewModel
        recyclerAdapter = adapter

        initBadgeListener(fragment)
        initData(fragment, adapter)

        return adapter
    }

    override fun clearUnReadCount() {

    }

    override fun fetchBizData(refreshListener: (success: Boolean) -> Unit) {
        mRefreshListener = refreshListener
    }

    override fun getPriority(): Int {
        return Int.MAX_VALUE - 1
    }
}
