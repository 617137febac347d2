/*
 * Binds several card kinds into one card layout, choosing the content by the bound item's runtime
 * type: a horizontal list of quick filter options, a row of chips for suggested filters or game
 * tabs, or a title that opens a link. Because the same holder is reused across kinds, each bind
 * first clears the chips, hides the option list and chip row, and drops the item click. Taps go
 * back through the holder's listener when it is a CardListener; otherwise they do nothing.
 */
package com.gallafen.mall.goodslist3.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.ui.list.HotOptionAdapterFactory
import com.gallafen.mall.goodslist3.ui.list.HotOptionListener
import com.gallafen.mall.ui.FlowLayout
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * The cards of the goods list other than goods and banners: the quick filter card (its chips), the
 * suggested filters and game tabs of a short or empty result, and a recommendation card (a link).
 */
class GoodsListCardHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {

    /** What the cards' taps do. */
    interface CardListener {
        /**
         * Supplies the listener handed to the quick filter adapter, so option taps reach it
         * directly rather than going through this holder.
         */
        fun hotOptionListener(): HotOptionListener

        fun onKeywordOption(data: EmptyLessKeywordData)

        fun onGameTab(data: GoodsGameTabBean)

        fun onLink(url: String?)
    }

    private val title: TextView = itemView.findViewById(R.id.card_title)
    private val chips: FlowLayout = itemView.findViewById(R.id.card_chips)
    private val options: RecyclerView = itemView.findViewById(R.id.card_options)

    override fun onBindItemData(data: Any?) {
        super.onBindItemData(data)
        // A listener of any other type makes every tap of the card inert, since each call below
        // goes through a null-safe call.
        val listener = listener as? CardListener
        // Clears what a previous bind left behind; each branch below turns on only what it uses.
        chips.removeAllViews()
        options.visibility = View.GONE
        chips.visibility = View.GONE
        itemView.setOnClickListener(null)
        when (data) {
            is GoodsSearchTipsResult -> {
                setTitle(data.title)
                // Options are joined in a fixed order: activity conditions, then hot categories,
                // then the low-quality switch as the last item. A missing part is skipped.
                val list = ArrayList<GoodsHotOptionBean>()
                data.activityConditionList?.let { list.addAll(it) }
                data.hotCategoryConditionDTOList?.let { list.addAll(it) }
                data.filterLowQuality?.let { list.add(it) }
                val adapter = HotOptionAdapterFactory.createAdapter(itemView.context, listener?.hotOptionListener())
                // Each bind of this kind sets a new adapter and layout manager on the list.
                options.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                options.adapter = adapter
                adapter.setAll(list)
                options.visibility = View.VISIBLE
            }
            is EmptyLessKeywordGroup -> {
                // Without a title from the server, the fallback depends on isLess: the
                // short-result title when true, the empty-result title otherwise.
                setTitle(data.title ?: itemView.context.getString(
                    if (data.isLess) R.string.goods_list_less_title else R.string.goods_list_empty_title))
                // A chip shows the option's name, or its valueId when there is no name. With no
                // options, the chip row stays hidden.
                data.options?.forEach { option -> addChip(option.name ?: option.valueId) { listener?.onKeywordOption(option) } }
            }
            is List<*> -> {
                setTitle(itemView.context.getString(R.string.goods_list_game_tabs_title))
                // A plain list is taken as game tabs and elements that are not GoodsGameTabBean
                // are dropped. A tab's text falls back from gameName to gameId to an empty string.
                data.filterIsInstance<GoodsGameTabBean>().forEach { game ->
                    addChip(game.gameName ?: game.gameId?.toString() ?: "") { listener?.onGameTab(game) }
                }
            }
            is GoodsRecommendCardData -> {
                setTitle(data.title)
                // The whole card is the tap target, and a null targetUrl is still passed on to
                // onLink.
                itemView.setOnClickListener { listener?.onLink(data.targetUrl) }
            }
            else -> setTitle(null)
        }
    }

    /**
     * A null or empty text hides the title view, so a card without a title leaves no space for it.
     */
    private fun setTitle(text: String?) {
        title.text = text
        title.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun addChip(text: String, onClick: () -> Unit) {
        // The chip row becomes visible only once a chip is added.
        chips.visibility = View.VISIBLE
        val chip = View.inflate(itemView.context, R.layout.goods_list_chip, null) as TextView
        chip.text = text
        chip.setOnClickListener { onClick() }
        chips.addView(chip)
    }
}
