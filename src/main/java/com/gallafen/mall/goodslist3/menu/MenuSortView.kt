/*
 * Lists the category's sort orders vertically, with one checked, driven by sortLiveData. Each
 * non-empty delivery checks the entry whose id matches the params' sortId and reports it to the
 * listener as a default, without a stat. A tap on another entry reports a new choice with a stat.
 * A failed or empty response leaves the list as it was.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsSortListener
import com.gallafen.mall.goodslist3.menu.viewholder.SortViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.vip.gcmall.R

/**
 * The "排序" sub-menu: the sort orders of the category (view model sortLiveData), the current one
 * (params sortId; the first when none is set) checked. Loading hands the current one to the
 * listener as a default; a tap on another one chooses it.
 */
class MenuSortView(
    context: Context,
    private val viewModel: GoodsListMenuViewModel3,
    owner: LifecycleOwner,
    private val clickListener: MenuClickListener<GoodsSortBean>?,
) : FrameLayout(context), GoodsSortListener {

    private val adapter: RecyclerViewAdapter<GoodsSortBean>

    init {
        LayoutInflater.from(context).inflate(R.layout.goods_menu_sort_view, this)
        val factory = ItemViewHolderFactory<GoodsSortBean>()
        factory.add(0, R.layout.goods_menu_sort_item, SortViewHolder::class.java, this)
        adapter = RecyclerViewAdapter(context, factory)
        findViewById<RecyclerView>(R.id.goods_sort_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MenuSortView.adapter
        }
        viewModel.sortLiveData.observe(owner) { response ->
            val list = if (response?.isSuccess == true) response.data?.result.orEmpty() else emptyList()
            showSorts(list)
        }
    }

    private fun showSorts(list: List<GoodsSortBean>) {
        if (list.isEmpty()) return
        val sortId = viewModel.mOptionParams.sortId
        // Example: with sortId 5 and orders with ids 1, 5 and 9, the second is checked; if sortId
        // matches none of them, the first is checked.
        val current = list.firstOrNull { it.id == sortId } ?: list.first()
        // Checks by identity, so exactly one item is selected even if ids repeat.
        list.forEach { it.isSelected = it === current }
        adapter.setAll(list)
        clickListener?.onOptionSelected(current, true, false)
    }

    override fun onSortClick(item: GoodsSortBean?, position: Int?) {
        // Tapping the order that is already checked does nothing, so the same choice is never
        // reported twice.
        if (item == null || item.isSelected) return
        adapter.dataList.forEach { it.isSelected = it === item }
        adapter.notifyDataSetChanged()
        clickListener?.onOptionSelected(item, false, true)
    }
}
