/*
 * A FrameLayout that decides during each gesture whether its parent may intercept touches, and
 * that acts as a nested-scrolling parent for the vertical axis only. dispatchTouchEvent records
 * the down point. On each move that is mostly vertical, it blocks parent interception while the
 * finger is above a line at four fifths of the screen height, and it releases the block on up or
 * cancel. As a nested-scroll parent it accepts only vertical scrolls and reports all leftover
 * vertical distance as consumed. Each method first lets $surgeonFlag take over through
 * InstrumentAPI.
 */
package com.gallafen.mall.picture

import android.content.Context
import android.taobao.windvane.util.ScreenUtil
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.NestedScrollingParent3
import androidx.core.view.ViewCompat

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

import kotlin.jvm.JvmOverloads

import logging.AppLogger as LogHelper

class TouchConsumerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent3 {

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * The down X position, written on ACTION_DOWN and read on each move.
     */
    private var startXValue = 0
    /**
     * dispatchTouchEvent reads and writes startXValue directly, so this accessor and its guard are
     * not on the touch path.
     */
    var startX: Int
        get() {
            if ( InstrumentAPI.support(`$surgeonFlag`,"-1780137313")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1780137313", arrayOf<Any?>(this)) as Int;
            }
            return startXValue
        }
        set(value) {
             if ( InstrumentAPI.support(`$surgeonFlag`,"1424479203")) {
                 `$surgeonFlag`!!.`surgeon$dispatch`("1424479203", arrayOf<Any?>(this, value));
                 return;
             }
            startXValue = value
        }

    /**
     * The down Y position, written and read the same way as startXValue.
     */
    private var startYValue = 0
    var startY: Int
        get() {
            if ( InstrumentAPI.support(`$surgeonFlag`,"-1780107522")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1780107522", arrayOf<Any?>(this)) as Int;
            }
            return startYValue
        }
        set(value) {
             if ( InstrumentAPI.support(`$surgeonFlag`,"1425402724")) {
                 `$surgeonFlag`!!.`surgeon$dispatch`("1425402724", arrayOf<Any?>(this, value));
                 return;
             }
            startYValue = value
        }

    /**
     * The division happens first: a screen height of 2400 gives 2400 / 5 * 4 = 1920. It is
     * computed once when the view is built.
     */
    private val canScrollLine = ScreenUtil.getScreenHeight() / 5 * 4

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-2017927690")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-2017927690", arrayOf<Any?>(this, ev)) as Boolean;
        }
        if (ev != null) {
            when (ev.action) {
                // Interception is blocked from the start so the parent cannot take the gesture
                // before the direction of the move is known.
                MotionEvent.ACTION_DOWN -> {
                    startXValue = ev.x.toInt()
                    startYValue = ev.y.toInt()
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Example: with a down at (100, 500) and a move to (130, 560), disX is 30 and disY
                // is 60, so the vertical branch runs. Ties also go vertical. With a line of 1920,
                // an endY of 1000 keeps the block in place, while 2000 lifts it.
                MotionEvent.ACTION_MOVE -> {
                    val endX = ev.x.toInt()
                    val endY = ev.y.toInt()
                    val disX = Math.abs(endX - startXValue)
                    val disY = Math.abs(endY - startYValue)
                    // Mostly horizontal moves only log, so the block set on down stays in force.
                    if (disX > disY) {
                        LogHelper.log("ACTIONdisX > disY:+" + disX)
                    } else {
                        // Vertical moves above the scroll line stay with this layout; below it the parent may intercept
                        parent.requestDisallowInterceptTouchEvent(endY < canScrollLine);
                        LogHelper.log("ACTION endY > endY:+" + endY)
                        LogHelper.info("ACTION Y > Y:+$canScrollLine")
                    }
                }
                // Up and cancel both clear the block so the next gesture starts with interception
                // allowed.
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Every event still goes through the normal dispatch, so children receive it, and the
        // result is whatever super returns.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Empty apart from the guard: nothing is kept that would need resetting when a nested scroll
     * ends.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-1057188098")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1057188098", arrayOf<Any?>(this, target, type));
            return;
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
         if ( InstrumentAPI.support(`$surgeonFlag`,"248208928")) {
             `$surgeonFlag`!!.`surgeon$dispatch`("248208928", arrayOf<Any?>(this, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type));
             return;
         }
        // Forwards to the seven-argument overload with a scratch array whose values are discarded.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, intArrayOf(0, 0))
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-1987910354")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1987910354", arrayOf<Any?>(this, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed));
            return;
        }
        // Claims all of the leftover vertical distance; for example, a dyUnconsumed of 40 is
        // reported as 40 consumed. Horizontal leftovers are left alone.
        consumed[1] = dyUnconsumed
    }

    /**
     * Takes nothing before the child scrolls, so the child gets the first use of each scroll.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-1750323807")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1750323807", arrayOf<Any?>(this, target, dx, dy, consumed, type));
            return;
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
         if ( InstrumentAPI.support(`$surgeonFlag`,"-1498793368")) {
             `$surgeonFlag`!!.`surgeon$dispatch`("-1498793368", arrayOf<Any?>(this, child, target, axes, type));
             return;
         }
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        if ( InstrumentAPI.support(`$surgeonFlag`,"-196640171")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-196640171", arrayOf<Any?>(this, child, target, axes, type)) as Boolean;
        }
        // Uses exact equality, so a request with both axes set is refused, as is a horizontal-only
        // request.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

}
