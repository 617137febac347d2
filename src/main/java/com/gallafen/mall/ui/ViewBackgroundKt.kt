/*
 * Provides View and Int extensions for rounded backgrounds and dp/px conversion.
 * setRoundedBackground builds a rectangular GradientDrawable with a fill, a stroke and optional
 * per-corner radii given in dp. dpToPx and pxToDp convert using the application context from
 * AppContext rather than any view's. Each function can be diverted through the file-level
 * `$surgeonFlag` by InstrumentAPI.
 */
package com.gallafen.mall.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import environment.AppContext

fun View.setRoundedBackground(
    @ColorInt colorInt: Int,
    @ColorInt strokeColorInt: Int,
    strokeWidth: Int,
    vararg radius: Float,
) {
    if (InstrumentAPI.support(`$surgeonFlag`, "-335383521")) {
        `$surgeonFlag`!!.`surgeon$dispatch`(
            "-335383521",
            arrayOf(this, colorInt, strokeColorInt, strokeWidth, radius),
        )
    } else{
        // Any exception while building or assigning the drawable is swallowed, and the view keeps
        // its previous background.
        try {
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.shape = GradientDrawable.RECTANGLE
            //设置圆角背景
            backgroundDrawable.setColor(colorInt)
            // strokeWidth is passed through unconverted, so it is in px, unlike the radii.
            backgroundDrawable.setStroke(strokeWidth, strokeColorInt)

            // 自定义圆角大小
            if (radius.size == 4) {
                // Exactly four radii are read as top-left, top-right, bottom-right and bottom-left
                // in dp. Each is converted to px and written twice, as the x and y radius
                // GradientDrawable expects. Any other count leaves the corners square; for
                // example, (8f, 8f, 0f, 0f) rounds only the top corners.
                backgroundDrawable.cornerRadii = floatArrayOf(
                    ViewUtils.dpToPx(radius[0]).toFloat(),
                    ViewUtils.dpToPx(radius[0]).toFloat(),
                    ViewUtils.dpToPx(radius[1]).toFloat(),
                    ViewUtils.dpToPx(radius[1]).toFloat(),
                    ViewUtils.dpToPx(radius[2]).toFloat(),
                    ViewUtils.dpToPx(radius[2]).toFloat(),
                    ViewUtils.dpToPx(radius[3]).toFloat(),
                    ViewUtils.dpToPx(radius[3]).toFloat()
                )
            }
            background = backgroundDrawable
        } catch (e: Exception) {
            //do nothing
        }
    }
}

fun Int.dpToPx(): Int {
    if (InstrumentAPI.support(`$surgeonFlag`, "-1826977151")) {
        return (`$surgeonFlag`!!.`surgeon$dispatch`(
            "-1826977151",
            arrayOf( this),
        )) as Int
    } else{
        // Uses the application-wide context, so it needs no view and can be called anywhere
        // AppContext is initialised.
        return DisplayUtils.dpToPx(AppContext.getInstance().getContext(), this)
    }
}

fun Int.pxToDp(): Int {
    if (InstrumentAPI.support(`$surgeonFlag`, "-1476039171")) {
        return (`$surgeonFlag`!!.`surgeon$dispatch`(
            "-1476039171",
            arrayOf( this),
        )) as Int
    }else {
        return DisplayUtils.pxToDp(AppContext.getInstance().getContext(), this)
    }
}

@Transient
private var `$surgeonFlag`: ISurgeon? = null
