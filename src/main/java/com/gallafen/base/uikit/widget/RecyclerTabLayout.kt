package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * A horizontal tab strip built on RecyclerView: each tab is an item view holder, the holders ask
 * their [TabEventListener] which tab is current, a tap selects that tab, and an optional
 * ViewPager2 is kept on the same page as the selected tab (both ways).
 */
open class RecyclerTabLayout<D> : RecyclerView {

    /** Told when the selected tab changes (by tap, by the pager, or by [setCurrentItem]). */
    interface OnTabSelectedListener {
        fun onTabSelected(
            selected: Int,
            selectedViewHolder: ItemViewHolder<*>?,
            preSelectedViewHolder: ItemViewHolder<*>?,
        )
    }

    /** What a tab holder asks to draw itself selected or not. */
    interface TabEventListener {
        val currentItem: Int
    }

    /** The listener handed to every tab holder: a tap on a tab selects it. */
    open class DefaultTabEventListener<D> : OnItemClickListener<D>, TabEventListener {
        private var tabLayout: RecyclerTabLayout<*>? = null

        fun setTabLayout(tabLayout: RecyclerTabLayout<*>?) {
            this.tabLayout = tabLayout
        }

        fun getTabLayout(): RecyclerTabLayout<*>? = tabLayout

        override val currentItem: Int
            get() = tabLayout?.currentItem ?: 0

        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: D) {
            tabLayout?.setCurrentItem(position, true)
        }
    }

    private var tabAdapter: RecyclerViewAdapter<D>? = null
    private var viewPager: ViewPager2? = null
    private var onTabSelectedListener: OnTabSelectedListener? = null
    private var notifySelection = true
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    /** The selected tab position. */
    var currentItem: Int = 0
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        itemAnimator = null
    }

    /** The listener given to the holders built by the layout-id form of [setup]. */
    protected open fun createTabEventListener(): DefaultTabEventListener<D> = DefaultTabEventListener()

    /**
     * Every tab is drawn by [holderClass] inflated from [layoutId]; [viewPager], when given, follows
     * the selected tab.
     */
    @JvmOverloads
    fun setup(
        layoutId: Int,
        holderClass: Class<out ItemViewHolder<*>>,
        viewPager: ViewPager2? = null,
        list: List<D?>? = null,
        selected: Int = 0,
    ) {
        val listener = createTabEventListener()
        listener.setTabLayout(this)
        val factory = ItemViewHolderFactory<D>()
        factory.add(0, layoutId, holderClass, listener)
        setup(factory, viewPager, list, selected)
    }

    /** The tabs are drawn by the holders of [factory]. */
    fun setup(factory: ItemViewHolderFactory<D>, viewPager: ViewPager2?, list: List<D?>?, selected: Int) {
        this.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        this.viewPager = viewPager
        viewPager?.registerOnPageChangeCallback(pageCallback)
        val adapter = RecyclerViewAdapter(context, factory)
        tabAdapter = adapter
        this.adapter = adapter
        if (list != null) {
            setData(list, selected)
        }
    }

    /** Shows [list] as the tabs with [selected] selected, without telling the selection listener. */
    fun setData(list: List<D?>?, selected: Int) {
        val adapter = tabAdapter ?: return
        adapter.setAll(list)
        notifySelection = false
        try {
            setCurrentItem(selected, false)
        } finally {
            notifySelection = true
        }
    }

    fun getAdapterData(): List<D>? = tabAdapter?.dataList

    fun getItemCount(): Int = tabAdapter?.dataList?.size ?: 0

    /** The tab data at [position], or null outside the tabs. */
    fun getItemData(position: Int): D? = tabAdapter?.getItem(position)

    fun notifyItemChanged(position: Int) {
        tabAdapter?.notifyItemChanged(position)
    }

    fun notifyDataSetChanged() {
        tabAdapter?.notifyDataSetChanged()
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        onTabSelectedListener = listener
    }

    fun getViewPager(): ViewPager2? = viewPager

    /** Selects the tab at [position]; with a pager, the pager moves and the tab follows it. */
    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        val pager = viewPager
        val pageCount = pager?.adapter?.itemCount ?: 0
        if (pager != null && position in 0 until pageCount && pager.currentItem != position) {
            pager.setCurrentItem(position, smoothScroll)
            // The page callback normally selects the tab; this covers a pager not yet laid out.
            if (currentItem != position) selectTab(position)
        } else {
            selectTab(position)
        }
    }

    fun setCurrentItem(position: Int) {
        setCurrentItem(position, true)
    }

    private fun selectTab(position: Int) {
        if (position < 0 || position >= getItemCount()) {
            currentItem = position.coerceAtLeast(0)
            return
        }
        val previous = currentItem
        currentItem = position
        if (previous != position && previous in 0 until getItemCount()) {
            notifyItemChanged(previous)
        }
        notifyItemChanged(position)
        scrollToPosition(position)
        if (notifySelection && previous != position) {
            onTabSelectedListener?.onTabSelected(
                position,
                findViewHolderForAdapterPosition(position) as? ItemViewHolder<*>,
                findViewHolderForAdapterPosition(previous) as? ItemViewHolder<*>,
            )
        }
    }
}
