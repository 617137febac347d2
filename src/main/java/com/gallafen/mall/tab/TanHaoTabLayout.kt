/*
 * Provides a RecyclerTabLayout of TabBuilder items whose clicks can be vetoed by an outside
 * TabClickInterceptor. On every item click, BottomTabEventListener reads the layout's
 * eventListener. It passes the click to the default DefaultTabEventListener handling only when no
 * interceptor is set or the interceptor returns false. Each member first asks
 * InstrumentAPI.support whether its key is handled by the class's `$surgeonFlag`. If so, the
 * receiver and arguments go to surgeon$dispatch and the normal body is skipped. The nested
 * view-holder factory has its own separate flag.
 */
package com.gallafen.mall.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * 底部的Tab控件, 点击事件拦截器
 */
class TanHaoTabLayout : RecyclerTabLayout<TabBuilder> {

    /**
     * Interceptor consulted on each tab click; while it is null, clicks always reach the default
     * handling. When dispatch is supported for either key, the read or write goes through
     * surgeon$dispatch, so the backing field is neither returned nor assigned.
     */
    var eventListener: TabClickInterceptor? = null
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "1381503471")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "1381503471",
                    arrayOf(this),
                ) as TabClickInterceptor?
            }
            return field
        }
        set(mEventListener) {
            if (InstrumentAPI.support(
                    `$surgeonFlag`,
                    "1313137621",
                )
            ) {
                `$surgeonFlag`!!.`surgeon$dispatch`(
                    "1313137621",
                    arrayOf(
                        this,
                        mEventListener,
                    ),
                )
            } else {
                field = mEventListener
            }
        }

    /**
     * Inner class so it can read the outer layout's eventListener and currentItem.
     */
    inner class BottomTabEventListener : DefaultTabEventListener<TabBuilder>() {

        override fun onItemClicked(
            view: View?,
            list: IObservableList<*>?,
            position: Int,
            data: TabBuilder,
        ) {
            if (InstrumentAPI.support(`$surgeonFlag`, "283254040")) {
                `$surgeonFlag`!!.`surgeon$dispatch`(
                    "283254040",
                    arrayOf(this, view, list, position, data),
                )
                return
            }
            // The interceptor runs before super.onItemClicked and gets the clicked position, its
            // data and the layout's currentItem. For example, clicking position 2 while 0 is
            // current passes (2, data, 0). A true result returns here, so super never runs for
            // that click.
            eventListener
                ?.let {
                    val interceptTabClick =
                        it.interceptTabClick(position, data, currentItem)
                    if (interceptTabClick) {
                        return
                    }
                }
            super.onItemClicked(view, list, position, data)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    interface TabClickInterceptor {
        // Return true to consume the click and skip the default tab handling; false lets it
        // proceed.
        fun interceptTabClick(clickPosition: Int, clickData: TabBuilder, selectedPosition: Int): Boolean
    }

    /**
     * View-holder factory that adds only the dispatch hook to ItemViewHolderFactory. Its companion
     * holds a `$surgeonFlag` separate from the outer layout's.
     */
    class BottomTabItemViewHolderFactory<D : Any> : ItemViewHolderFactory<D> {
        constructor() : super()

        constructor(viewTypeConverter: PositionToViewTypeConverter<D>) : super(viewTypeConverter)

        override fun create(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1361565749")) {
                `$surgeonFlag`!!.`surgeon$dispatch`(
                    "-1361565749",
                    arrayOf(this, parent, viewType),
                ) as ItemViewHolder<*>
            } else {
                super.create(parent, viewType)
            }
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
