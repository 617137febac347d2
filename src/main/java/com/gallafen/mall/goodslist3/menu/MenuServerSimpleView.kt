/*
 * A generic grid panel that shows items of type T in three columns, all with one view type bound
 * by GoodsListMenuSimpleViewHolder. Clicks go to the supplied callback and then every row is
 * rebound. Items are only ever appended, through appendData.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsListMenuSimpleViewHolder
import com.gallafen.mall.ui.CustomGridDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils
import ha.LayoutIds
import ha.ViewIds

class MenuServerSimpleView<T>(context: Context,
    private val callback: GoodsListMenuSimpleViewHolder.SimpleItemListener
) : FrameLayout(context) {

    private val viewCache = mutableMapOf<Int, View>()
    private var adapter: RecyclerViewAdapter<T>? = null

    /**
     * It is declared before the init block, so it already exists when init registers the view type
     * and when initLayout builds the adapter from it.
     */
    val factory = ItemViewHolderFactory<T> { _, _ ->
        // 所有条目使用同一种视图类型
        0
    }

    init {

        factory.add(
            0,
            LayoutIds.item_score_tag,
            GoodsListMenuSimpleViewHolder::class.java,
            object : GoodsListMenuSimpleViewHolder.SimpleItemListener {

                // The callback runs before the rebind, so rows redraw after it has finished.
                override fun onItemClick(position: Int, data: List<Any>) {
                    callback.onItemClick(position, data)
                    // 更新选中状态
                    adapter?.notifyDataSetChanged()
                }
            }
        )

        LayoutInflater.from(context).inflate(LayoutIds.goods_list_simple_layout, this)
        initLayout()

    }

    private fun initLayout() {
        val layoutParams =
            (findViewCached(ViewIds.server_list_recycler) as RecyclerView).layoutParams as? LinearLayoutCompat.LayoutParams

        // Margins of 16, 13, 16 and 3 dp (left, top, right, bottom) are set only when the list's
        // params are LinearLayoutCompat params.
        layoutParams?.setMargins(ViewUtils.dpToPx(16f),
            ViewUtils.dpToPx(13f), ViewUtils.dpToPx(16f), ViewUtils.dpToPx(3f))

        (findViewCached(ViewIds.server_list_recycler) as RecyclerView?)?.layoutParams = layoutParams
        (findViewCached(ViewIds.server_list_recycler) as RecyclerView?)?.layoutManager = GridLayoutManager(context, 3)

        // A decoration is added only when the list has none, so the gaps are not stacked. It gets
        // the span count of 3 and gaps of 10 dp in each direction.
        if ((findViewCached(ViewIds.server_list_recycler) as RecyclerView?)?.itemDecorationCount == 0) {
            val dividerHeight = ViewUtils.dpToPx(10f)
            val dividerWidth = ViewUtils.dpToPx(10f)
            (findViewCached(ViewIds.server_list_recycler) as RecyclerView?)?.addItemDecoration(CustomGridDecoration(3, dividerHeight, dividerWidth ))
        }
        adapter = RecyclerViewAdapter(context, factory)
        (findViewCached(ViewIds.server_list_recycler) as RecyclerView).adapter = adapter

    }


    /**
     * Only views that were found are stored, so a missing id is looked up again each time.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }

    /**
     * Adds after the rows already shown rather than replacing them.
     */
    fun appendData(dataList: List<T>) {
        adapter?.addAll(dataList)
    }

}
