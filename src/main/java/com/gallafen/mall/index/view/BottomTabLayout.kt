/*
 * Bottom tab bar built on RecyclerTabLayout with TabBuilder items. setup wires a click listener
 * and a view holder factory into the base layout. Clicks then pass through BottomTabEventListener,
 * which lets the outer eventListener veto the tab switch before the base listener handles it. The
 * factory inflates a single item type with BottomTabViewHolder and sizes each item to a fixed
 * fraction of the bar width.
 */
package com.gallafen.mall.index.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.tab.TabBuilder
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import res.TabViewTypes

class BottomTabLayout : RecyclerTabLayout<TabBuilder> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Optional veto hook, read on every tab click; when it is null, every click goes straight to
     * the default switching.
     */
    var eventListener: TabClickListener? = null
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "558605728")) {
                surgeon!!.`surgeon$dispatch`("558605728", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-2127515860")) {
                return surgeon!!.`surgeon$dispatch`("-2127515860", arrayOf<Any?>(this)) as TabClickListener?
            }
            return field
        }

    /**
     * Both arguments have defaults, so setup() alone passes a null list and selects position 0;
     * the list goes to the base setup unchanged.
     */
    fun setup(list: List<TabBuilder?>? = null, selected: Int = 0) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1357891493")) {
            surgeon!!.`surgeon$dispatch`("1357891493", arrayOf<Any?>(this, list, selected))
            return
        }
        // This local shadows the eventListener property: it is the click handler given to the
        // holders, while the property stays the external veto hook.
        val eventListener: DefaultTabEventListener<TabBuilder> = BottomTabEventListener()
        eventListener.setTabLayout(this)
        // every tab uses the same view type
        val viewHolderFactory: BottomTabItemViewHolderFactory<TabBuilder> =
            BottomTabItemViewHolderFactory(
                ItemViewHolderFactory.PositionToViewTypeConverter<TabBuilder> { items, position ->
                    val converterSurgeon = `$surgeonFlag`
                    if (InstrumentAPI.support(converterSurgeon, "1398778175")) {
                        return@PositionToViewTypeConverter converterSurgeon!!.`surgeon$dispatch`(
                            "1398778175",
                            arrayOf<Any?>(items, position)
                        ) as Int
                    }
                    // Every position maps to view type 0, matching the only type registered below.
                    0
                }
            )
        // Binds view type 0 to the bottom_tab_item layout, the holder class and the click
        // listener, so the converter's single type has an entry.
        viewHolderFactory.add(0, TabViewTypes.bottom_tab_item, BottomTabViewHolder::class.java, eventListener)
        setup(viewHolderFactory, null, list, selected)
    }

    inner class BottomTabEventListener : DefaultTabEventListener<TabBuilder>() {
        override fun onItemClicked(v: View?, list: IObservableList<*>?, position: Int, model: TabBuilder) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1683747528")) {
                surgeon!!.`surgeon$dispatch`("1683747528", arrayOf<Any?>(this, v, list, position, model))
                return
            }
            eventListener?.apply {
                // Gives the hook the clicked position, its model and the currently selected
                // position. A true result returns early, so the base handler never runs and the
                // selected tab stays the same.
                val intercept = onTabClick(position, model, currentItem)
                if (intercept) {
                    return
                }
            }
            // Reached when there is no hook or when it returned false.
            super.onItemClicked(v, list, position, model)
        }
    }

    interface TabClickListener {
        /**
         * Returns true when the click is handled and the tab must not switch.
         */
        fun onTabClick(clickPosition: Int, clickData: TabBuilder, selectedPosition: Int): Boolean
    }

    /**
     * Factory that creates holders through the base class and then only overrides their width.
     */
    class BottomTabItemViewHolderFactory<D> :
        ItemViewHolderFactory<D> {
        constructor() : super()
        constructor(converter: PositionToViewTypeConverter<D>?) : super(converter)

        override fun create(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1425572837")) {
                return surgeon!!.`surgeon$dispatch`("-1425572837", arrayOf<Any?>(this, parent, viewType)) as ItemViewHolder<*>
            }
            val viewHolder = super.create(parent, viewType)
            val params = viewHolder.itemView.layoutParams
            params?.run {
                // Each item gets the parent width divided by 5.2, truncated. On a 1080 px parent
                // that is 207 px, so five items take 1035 px and part of a sixth shows. An
                // unmeasured parent of width 0 gives width 0, and holders with null layout params
                // keep their size.
                width = (parent.width / 5.2f).toInt()
            }
            return viewHolder
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
