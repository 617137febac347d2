package com.gallafen.mall.im.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * The cards above the chat (e.g. the goods being published): one row per banner the chat view
 * model loads, drawn by the view holders that other modules registered with
 * IMService.registerChatTopBanner. Hidden while there is none.
 */
class ChatTopBannerComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val factory = ItemViewHolderFactory<TypeEntry<ChatTopBannerBean<*>>> { list, position -> list[position].itemType }

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }

    private val adapter: RecyclerViewAdapter<TypeEntry<ChatTopBannerBean<*>>>

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        (ServiceLocator.get(IMService::class.java) as? IMModule)?.attachChatTopBannerViewHolder(recyclerView, factory)
        adapter = RecyclerViewAdapter(context, factory)
        recyclerView.adapter = adapter
    }

    fun bindViewModel(owner: LifecycleOwner, viewModel: ChatViewModel) {
        viewModel.bannerData.observe(owner, Observer { list ->
            // Only banners whose type has a registered view holder can be shown.
            val shown = list.orEmpty().filter { factory.getViewHolderCreators().get(it.itemType) != null }
            shown.forEach { it.entry.page = it.entry.page ?: (owner as? PageStatProvider) }
            adapter.setAll(shown)
            adapter.notifyDataSetChanged()
            visibility = if (shown.isEmpty()) GONE else VISIBLE
        })
    }
}
