/*
 * Lists every option of a filter row in a four-column grid, with each group's title row spanning
 * the full width above its options. bindData must run before the view is created, because
 * onViewCreated builds the rows from the groups, title and selected ids that bindData stored. The
 * option objects in the rows are the same objects held in groups. Toggling an option's isSelected
 * in the list is therefore what the confirm button later collects.
 */
package com.gallafen.mall.goodslist3.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.menu.viewholder.ConditionOptionSelectListener
import com.gallafen.mall.goodslist3.menu.viewholder.SelectHeroItemHolder
import com.gallafen.mall.goodslist3.menu.viewholder.SelectHeroTitleHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.vip.gcmall.R

/**
 * "全部…": every option of a grouped filter row, group by group (a title row, then its options),
 * the row's current values checked. Taps toggle options; "确定" hands the checked ones to the
 * callback and closes.
 */
class ItemMenuDialogFragment : BaseWindowDialogFragment(), ConditionOptionSelectListener {

    private var groups: List<ConditionOptionNodeDTO> = emptyList()
    /**
     * Value ids checked when the dialog opens; they are read only while the rows are built.
     */
    private val selectedIds = LinkedHashSet<String>()
    private var title: String? = null
    private var callback: ConditionOptionsCallback? = null
    private var adapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null

    /**
     * Replaces any earlier data. A null group list shows an empty dialog, and null selected ids
     * start with nothing checked.
     */
    fun bindData(
        optionGroups: List<ConditionOptionNodeDTO>?,
        selected: List<String>?,
        title: String?,
        callback: ConditionOptionsCallback?,
    ) {
        this.groups = optionGroups.orEmpty()
        this.selectedIds.clear()
        selected?.let { selectedIds.addAll(it) }
        this.title = title
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.goods_item_menu_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.goods_dialog_title).text = title
        val rows = ArrayList<ConditionOptionNodeDTO>()
        groups.forEach { group ->
            rows.add(group)
            group.childList?.forEach { option ->
                option.isSelected = option.valueId != null && option.valueId in selectedIds
                rows.add(option)
            }
        }
        // A node with a non-null childList is a title row, even when it has no children; a node
        // with a null childList is an option.
        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO> { list, position ->
            if (list[position].childList != null) TYPE_TITLE else TYPE_OPTION
        }
        factory.add(TYPE_TITLE, SelectHeroTitleHolder.getLayoutId(), SelectHeroTitleHolder::class.java)
        factory.add(TYPE_OPTION, SelectHeroItemHolder.getLayoutId(), SelectHeroItemHolder::class.java, this)
        val adapter = RecyclerViewAdapter(requireContext(), factory)
        this.adapter = adapter
        view.findViewById<RecyclerView>(R.id.goods_dialog_list).apply {
            layoutManager = GridLayoutManager(context, SPAN).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Example: groups A with two options and B with one give the rows A, a1, a2,
                    // B, b1. A and B take all 4 spans and each option takes 1, so up to four
                    // options sit on a line.
                    override fun getSpanSize(position: Int): Int =
                        if (rows.getOrNull(position)?.childList != null) SPAN else 1
                }
            }
            this.adapter = adapter
        }
        adapter.setAll(rows)
        view.findViewById<View>(R.id.goods_dialog_confirm).setOnClickListener {
            // Collects the checked options group by group, in list order. If none is checked, the
            // callback gets an empty list, not null.
            val chosen = groups.flatMap { it.childList.orEmpty() }.filter { it.isSelected }
            callback?.onOptionsSelected(chosen)
            // Closes without the saved-state check, so a tap after the state has been saved still
            // dismisses the dialog.
            dismissAllowingStateLoss()
        }
    }

    override fun onOptionSelected(optionNodeDTO: ConditionOptionNodeDTO?, currentSelected: Boolean, pos: Int) {
        optionNodeDTO ?: return
        // Flips the state the holder reports and redraws only that row.
        optionNodeDTO.isSelected = !currentSelected
        adapter?.notifyItemChanged(pos)
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_OPTION = 1
        /**
         * Number of grid columns; a title row takes all of them.
         */
        private const val SPAN = 4
    }
}
