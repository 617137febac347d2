/*
 * Hosts a RecyclerView laid out by a FlexboxLayoutManager inside a FrameLayout, and caps its own
 * measured height at a maxHeight read from XML. initContainer runs from init. It reads the
 * styleable attributes and inflates the child layout before any other member uses recyclerView.
 * onMeasure limits the height. onInterceptTouchEvent takes either every touch from the list or
 * none, depending on the interceptTouch attribute. setAdapter forwards to the inner list.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.google.android.flexbox.FlexboxLayoutManager
import res.MallViewIds
import res.MallLayouts
import res.MallStyleables

class MaxHeightFlexContainer @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attr, defStyle) {

    private var recyclerView: RecyclerView? = null
    /**
     * Stays Int.MAX_VALUE when the maxHeight attribute is absent, which leaves height uncapped.
     */
    private var maxHeight: Int = Int.MAX_VALUE
    private var layoutManager: FlexboxLayoutManager? = null
    /**
     * When true, every touch is intercepted here, so the inner RecyclerView never receives touch
     * events.
     */
    private var touchInterceptEnabled: Boolean = false

    init {
        initContainer(context, attr)
    }

    private fun initContainer(context: Context, attr: AttributeSet?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "306132469")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "306132469",
                arrayOf(this, context, attr),
            )
        } else{
            val typedArray = context.obtainStyledAttributes(attr, MallStyleables.MaxHeightFlexContainer)
            maxHeight = typedArray.getDimensionPixelSize(MallStyleables.MaxHeightFlexContainer_maxHeight, Integer.MAX_VALUE)
            touchInterceptEnabled = typedArray.getBoolean(MallStyleables.MaxHeightFlexContainer_interceptTouch, false)
            // Recycled only after both attribute values are read; the TypedArray must not be used
            // after this.
            typedArray.recycle()
            recyclerView = View.inflate(context, MallLayouts.max_height_flex_container, this)
                .findViewById<RecyclerView>(MallViewIds.recycler_view)
            layoutManager = object : FlexboxLayoutManager(context) {}
            recyclerView?.layoutManager = layoutManager
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1871304161")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1871304161",
                arrayOf(this, widthMeasureSpec, heightMeasureSpec),
            )
            return
        }
        var realMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var realSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // An exact height is only clamped; for example, EXACTLY 800 with maxHeight 500 measures at
        // 500.
        if (realMode == View.MeasureSpec.EXACTLY) {
            realSize = realSize.coerceAtMost(maxHeight)
        } else {
            // Otherwise the view is first measured with the original spec, and a result below
            // maxHeight stands. For example, AT_MOST 1000 with content 700 and maxHeight 500 is
            // re-measured as EXACTLY 500. A result equal to maxHeight is also re-measured.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (measuredHeight < maxHeight) return
            realMode = View.MeasureSpec.EXACTLY
            realSize = maxHeight
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(realSize, realMode))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "988939867")) {
            return  `$surgeonFlag`!!.`surgeon$dispatch`(
                "988939867",
                arrayOf(this, ev),
            ) as Boolean
        } else{
            return touchInterceptEnabled
        }
    }

    fun <T : RecyclerView.ViewHolder?> setAdapter(adapter: RecyclerView.Adapter<T>?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1181450257")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1181450257",
                arrayOf(this, adapter),
            )
        }else{
            // Does nothing when the inflated layout has no recycler_view, because recyclerView is
            // then null.
            recyclerView?.setAdapter(adapter)
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

}
