/*
 * Binds one multi-select filter group: a tab row of option groups, a 3-column grid of option
 * values, and an expand control that limits the grid to its first 9 values until expanded. The
 * selected valueIds live in `values`. They are reloaded on bind from the SearchQueryStore returned
 * by getListener(), and every toggle rewrites that store's entry under the group's groupKey with a
 * SearchConditionDTO built from `values`. onBindItemData builds the grid adapter before wiring the
 * tabs, so mAdapter already exists when TabSelectListener calls setDataValueAdapter.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.ui.CustomGridDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils

import ha.ViewIds
import ha.LayoutIds

import threading.MainThreadPoster

class ProviderMultiLineupSelectWithExpand( itemView: View) : ItemViewHolder<SearchCondition>(itemView) {
    private var mAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO?>? = null
    private var selectType: Int? = null
    private var displayType: String? = null
     /**
      * Flipped by the expand click handler in TabSelectListener. It is not reset on tab change or
      * rebind, so a newly selected tab opens in whatever state was left before.
      */
     var isExpand =  false
     /**
      * valueIds selected in this group across all tabs. Copies of it go to the store as
      * both conditionList and statConditionList.
      */
     val values = mutableListOf<String>()
  private  val tvExpand = getHelper().getView(ViewIds.tv_expand) as TextView
   private val ivExpand = getHelper().getView(ViewIds.iv_expand) as ImageView
    val expandLayout = getHelper().getView(ViewIds.layout_expand) as LinearLayout
    private val goodsRecyclerTabLayout =
        getHelper().getView(ViewIds.tabLayout) as GoodsRecyclerTabLayout<ConditionOptionNodeDTO>

    /**
     * The post reads isExpand when it runs, not when this is called. A rotation of 180 turns the
     * arrow over for the expanded state, and 360 puts it back in its starting orientation.
     */
    internal fun changeExpandStatus() {
        this.let {
            MainThreadPoster.post {
                if (it.isExpand){
                    tvExpand.text = "收起"
                    ivExpand.setRotation(180f)
                }else{
                    tvExpand.text = "展开"
                    ivExpand.setRotation(360f)
                }
            }
        }
    }
    /**
     * Both lists are fresh copies of values, so later toggles do not change a DTO already handed
     * to the store.
     */
    private  fun createSearchCondition(groupName: String?): SearchConditionDTO {
        val dto = SearchConditionDTO()
        dto.conditionList = ArrayList(values)
        dto.statConditionList = ArrayList(values)
        dto.selectType = selectType
        dto.groupName = groupName
        dto.displayType = displayType
        return dto
    }

    /**
     * The entry is removed first and re-added only when something is selected, so deselecting the
     * last value leaves no entry for this groupKey.
     */
    private fun doSelect(data: SearchCondition?) {
        (getListener() as SearchQueryStore?)?.removeQuery(data?.groupKey)
        if (values.isNotEmpty()) {
            (getListener() as SearchQueryStore?)?.let {
                it.addQuery(
                    data?.groupKey,
                    createSearchCondition(
                        data?.groupName)
                    )
            }
        }
    }

    /**
     * Writes the bound selection back under groupKey when it is not empty. Unlike doSelect it
     * removes nothing first, so an empty selection leaves the store as it was.
     */
    private fun initCount(data: SearchCondition?) {
        if (values.isNotEmpty()) {
            val searchStore = getListener() as? SearchQueryStore
            searchStore?.addQuery(
                data?.groupKey,
                createSearchCondition(data?.groupName))
        }
    }

    /**
     * The listener receives this holder so it can read values and refill mAdapter. setData passes
     * 0 as the starting tab index.
     */
    private fun initTabLayout(data: SearchCondition?) {
        val children = data?.optionGroupList
        goodsRecyclerTabLayout.setup(
            LineupTabViewHolder.getLayout(),
            LineupTabViewHolder::class.java
        )
        goodsRecyclerTabLayout.setOnTabSelectedListener(TabSelectListener(children,this))
        goodsRecyclerTabLayout.setData(children, 0)
    }

    /**
     * The decoration is added only when none is present, because a reused holder view keeps its
     * decorations and each extra add would stack more spacing. The adapter and its option listener
     * are recreated on every bind.
     */
    private fun initValueRecycler(b: SearchCondition?) {
        val expandRecyclerView = getHelper().getView(ViewIds.rv_condition_value) as RecyclerView
        expandRecyclerView.visibility = View.VISIBLE

        expandRecyclerView.layoutManager = GridLayoutManager(getContext(), 3)
        if (expandRecyclerView.itemDecorationCount == 0) {
            val decoration = CustomGridDecoration(
                3,
                ViewUtils.dpToPx(10f),
                ViewUtils.dpToPx(10f)
            )
            expandRecyclerView.addItemDecoration(decoration)
        }

        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()
        factory.add(
            0,
            LayoutIds.item_condition_option_multi_select,
            LineupMultiSelectViewHolder::class.java,
            object : LineupMultiSelectViewHolder.OptionSelectListener {
                // Flips the tapped node, refreshes the whole grid, then mirrors the new state in
                // values before updating the store. For example, tapping an unselected node whose
                // valueId is "a" selects it and appends "a". Tapping it again removes "a", and if
                // values becomes empty the group's store entry is dropped.
                override fun onOptionSelected(goodsOptionTagBean: List<ConditionOptionNodeDTO?>?, position: Int) {
                    val node = goodsOptionTagBean?.get(position)
                    goodsOptionTagBean?.get(position)?.let {
                        it.isSelected = !it.isSelected
                    }
                    mAdapter?.notifyDataSetChanged()

                    if (node?.isSelected == true && node.valueId != null) {
                        values.add(node.valueId!!)
                    } else {
                       node?.valueId?.let {
                           values.remove(it)
                       }
                    }
                    doSelect(b)
                }
            })
        mAdapter = RecyclerViewAdapter(getContext(), factory)
        expandRecyclerView.adapter = mAdapter
    }

    /**
     * With 12 children and isExpand false, the grid gets the first 9 (indices 0 to 8). With 9 or
     * fewer children, every child is shown whatever the flag is.
     */
    internal  fun setDataValueAdapter(childList: List<ConditionOptionNodeDTO?>?,
                                       isExpand: Boolean) {
        if (checkExpand(childList) && !isExpand) {
            mAdapter?.setAll(childList?.subList(0, 9))
        } else {
            mAdapter?.setAll(childList)
        }
    }

    /**
     * selectType and displayType are kept for the DTOs that createSearchCondition builds later.
     * values is refilled from the store's conditionList so that TabSelectListener can mark the
     * stored choices as selected.
     */
    override fun onBindItemData(data: SearchCondition?) {
        super.onBindItemData(data)
        selectType = data?.selectType
        displayType = data?.displayType
        getHelper().setText(ViewIds.tv_group_name, data?.groupName)

        val searchStore = getListener() as? SearchQueryStore
        val query: SearchConditionDTO? = searchStore?.getQuery(data?.groupKey)
        this.let {
            it.values.clear()
            if (query?.conditionList != null) {
                it.values.addAll((getListener() as? SearchQueryStore)?.getQuery(data?.groupKey)?.conditionList!!)
            } else {
                it.values.clear()
            }
        }

        val rvGoods = getHelper().getView(ViewIds.rv_condition_value) as RecyclerView
        val layoutGoodsAll = getHelper().getView(ViewIds.layout_goods_all) as FrameLayout
        // A group with no option groups hides its grid, tabs and container, and writes nothing to
        // the store.
        if (data?.optionGroupList.isNullOrEmpty()){
            rvGoods.visibility = View.GONE
            goodsRecyclerTabLayout.visibility = View.GONE
            layoutGoodsAll.visibility = View.GONE
        }else{
            goodsRecyclerTabLayout.visibility = View.VISIBLE
            layoutGoodsAll.visibility = View.VISIBLE
            initValueRecycler(data)
            initCount(data)
            initTabLayout(data)
        }
    }

     /**
      * True only for more than 9 children; a null list counts as 0.
      */
     fun checkExpand(childList: List<ConditionOptionNodeDTO?>?): Boolean {
        if ((childList?.size ?: 0) > 9) return true
        return false
    }

     fun showExpand(isVisible: Boolean) {
        expandLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
