/*
 * Shows the view model's favourite goods in a list with an empty-state text, and redraws the rows
 * when manage mode or the selection count changes. setViewModel must be called before the view is
 * built; without a view model nothing is observed or loaded. Rows call back through
 * FavGoodsItemHolder.Listener, which this fragment implements.
 */
package com.gallafen.mall.favorite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.favorite.holder.FavGoodsItemHolder
import com.gallafen.mall.favorite.model.FavGoodsItem
import com.gallafen.mall.usercenter.R
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The goods tab of My favourites: the favourite goods of the page's view model. A tap opens the
 * goods detail, or (in manage mode) selects the row.
 */
class GoodsFavListFragment : BaseDataFragment(), FavGoodsItemHolder.Listener {
    private var viewModel: MyFavoriteViewModel? = null
    private var adapter: RecyclerViewAdapter<FavGoodsItem>? = null

    fun setViewModel(viewModel: MyFavoriteViewModel) {
        this.viewModel = viewModel
    }

    override fun getContentLayout(): Int = R.layout.fragment_fav_goods_list

    override fun onInitView(view: View) {
        val factory = ItemViewHolderFactory<FavGoodsItem>()
        // Passing this fragment as the holder listener lets each row ask isManaging and report its
        // taps.
        factory.add(0, R.layout.item_fav_goods, FavGoodsItemHolder::class.java, this)
        val adapter = RecyclerViewAdapter(requireContext(), factory)
        this.adapter = adapter
        view.findViewById<RecyclerView>(R.id.fav_goods_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val empty = view.findViewById<TextView>(R.id.fav_goods_empty)
        // Without a view model the list and the empty text stay as laid out.
        val model = viewModel ?: return
        model.goodsList.observe(viewLifecycleOwner) {
            // The empty text shows for a null or empty list and hides once an item arrives.
            adapter.setAll(it)
            empty.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        // Check boxes and their ticks are drawn by the rows, so entering manage mode or changing
        // the selection redraws every row.
        model.selectChangeEnable.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        model.selectCountLiveData.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
    }

    override fun initData() {
        viewModel?.loadFavGoods()
    }

    /**
     * Manage mode counts only when the view model holds true; a missing model or a null value
     * means normal taps.
     */
    override fun isManaging(): Boolean = viewModel?.selectChangeEnable?.value == true

    /**
     * In manage mode a tap only toggles the selection; otherwise it opens the detail link, and a
     * row without one ignores the tap.
     */
    override fun onItemClick(item: FavGoodsItem) {
        if (isManaging()) {
            viewModel?.toggleSelect(item)
        } else if (!item.detailUrl.isNullOrEmpty()) {
            Navigation.jumpTo(item.detailUrl, null)
        }
    }
}
