/*
 * Decorates a RecyclerView by reserving a strip below or to the right of each item and painting a
 * divider drawable in it. The drawable comes from the theme's android:listDivider at construction,
 * or from setDrawable. getItemOffsets makes room for the divider, and onDraw picks drawVertical or
 * drawHorizontal by orientation. The count given to the constructor limits how many attached child
 * views get a divider painted. With no drawable, nothing is reserved or drawn.
 */
package com.gallafen.mall.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.AppLogger;

public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When InstrumentAPI.support accepts this hook for a method's key, the method forwards the
     * instance and its arguments to surgeon$dispatch instead of running its own body; the
     * constructor does not consult it.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final String TAG = "DividerItem";
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    private int mOrientation;


    private Drawable mDivider;
    /**
     * Upper bound on painted dividers; the constructor always replaces this default with its count
     * argument.
     */
    private int mCount = Integer.MAX_VALUE;

    public CustomDividerItemDecoration(Context context, int orientation, int count) {
        // Reads the single attribute in ATTRS from the context's theme, so index 0 refers to
        // listDivider.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            AppLogger.log(
                    TAG,
                    "@android:attr/listDivider was not set in the theme used for this "
                            + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray is returned once the drawable has been read from it.
        a.recycle();
        // Goes through setOrientation so that an invalid value throws IllegalArgumentException
        // already in the constructor.
        setOrientation(orientation);
        mCount = count;

    }

    public void setDrawable(@NonNull Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1400347736")) {
            surgeon.surgeon$dispatch("1400347736", new Object[]{this, drawable});
            return;
        }
        // @NonNull is not enforced at run time, so null is rejected explicitly.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-197651813")) {
            surgeon.surgeon$dispatch("-197651813", new Object[]{this, orientation});
            return;
        }
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1455101669")) {
            surgeon.surgeon$dispatch("1455101669", new Object[]{this, c, parent, state});
            return;
        }
        // Drawing is skipped when no layout manager is attached (drawHorizontal calls into it) or
        // when no drawable is set.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-74657458")) {
            surgeon.surgeon$dispatch("-74657458", new Object[]{this, canvas, parent});
            return;
        }
        // save and restore bracket the clip so that it does not leak into later drawing on the
        // same canvas.
        canvas.save();
        final int left;
        final int right;

        // With clipToPadding, the divider spans only the content width and the canvas is clipped
        // to the padded area, so dividers of items scrolled into the padding are cut off.
        // Otherwise the divider spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Counts attached child views in on-screen order, not adapter positions. With mCount 3,
        // the first three visible children get a divider whatever items they hold.
        for (int i = 0; i < Math.min(childCount, mCount); i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Draws at the bottom of the decorated bounds, inside the strip that getItemOffsets
            // adds, shifted with the child's translation so it follows item animations. A bounds
            // bottom of 200, a translationY of 10.4 and a 2 px drawable give bottom 210 and top
            // 208.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1485957536")) {
            surgeon.surgeon$dispatch("1485957536", new Object[]{this, canvas, parent});
            return;
        }
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < Math.min(childCount, mCount); i++) {
            final View child = parent.getChildAt(i);
            // Horizontal counterpart: the divider fills the rightmost intrinsic-width pixels of
            // the decorated bounds, shifted by translationX, across the full top-to-bottom span
            // chosen above.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
            .State state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1957753621")) {
            surgeon.surgeon$dispatch("-1957753621", new Object[]{this, outRect, view, parent, state});
            return;
        }
        // Without a drawable, no space is reserved.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            // Adds the divider's height below each item for vertical lists, or its width to the
            // right for horizontal ones, which is the strip the draw methods paint into.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Nullable
    public Drawable getDrawable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1499759098")) {
            return (Drawable) surgeon.surgeon$dispatch("1499759098", new Object[]{this});
        }
        // Null when the theme had no listDivider and setDrawable was never called.
        return mDivider;
    }

    /**
     * Horizontal list orientation.
     */
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    /**
     * Vertical list orientation.
     */
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * Reusable rect for measurement
     */
    private final Rect mBounds = new Rect();
}
