/*
 * An image view that can hold a fixed width-to-height ratio while measuring, clip its content to a
 * circle or rounded corners through its outline, draw a border stroke over the image, and, in
 * matrix scale mode, scale the image to fill the width from the top. XML attributes read in the
 * constructor and the public setters write the same fields. Measuring reads the ratio fields,
 * while the outline provider and onDraw both read mCircle and mRadius. setFrame rebuilds the image
 * matrix each time the bounds are set, and the circle setting wins over the corner radius for both
 * the clip and the border.
 */
package com.gallafen.common.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;

import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;

import com.vip.gcmall.R;

public class ImageLoadView extends AGImageView {

    /** left top corner. */
    private static final int CORNER_LEFT_TOP = 1;
    /** right top corner. */
    private static final int CORNER_RIGHT_TOP = 1 << 1;
    /** left bottom corner. */
    private static final int CORNER_LEFT_BOTTOM = 1 << 2;
    /** right bottom corner. */
    private static final int CORNER_RIGHT_BOTTOM = 1 << 3;

    /**
     * Reused by realRectF and realRect so that drawing and outlining allocate nothing; each call
     * overwrites the result of the previous one.
     */
    private final RectF mRectF = new RectF();
    private final Rect mRect = new Rect();
    /**
     * Holds the border width and color; a stroke width of 0 means onDraw draws no border.
     */
    private final Paint mStrokePaint = new Paint();

    /**
     * Width as a multiple of height, with mHeightRatio as the reverse; the constructor and setters
     * keep at most one of the two positive.
     */
    private float mWidthRatio;
    private float mHeightRatio;
    /**
     * 是否裁剪顶部
     */
    private boolean mCropTop;

    private boolean mCircle;

    private float mRadius;
    /**
     * Bitmask of CORNER_* flags choosing which corners are rounded; 0 rounds all four.
     */
    private int mCorners;

    public ImageLoadView(Context context) {
        this(context, null, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                // The clip is the largest square centered in the padded area, rounded into a
                // circle: a 200x100 content area gives radius 50, centered on the area's center.
                if (mCircle) {
                    setClipToOutline(true);
                    Rect rect = realRect();
                    int width = rect.width();
                    int height = rect.height();
                    int centerX = rect.centerX();
                    int centerY = rect.centerY();
                    int radius = width > height ? height / 2 : width / 2;
                    outline.setRoundRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, radius);
                } else if (mRadius > 0) {
                    setClipToOutline(true);
                    Rect rect = realRect();
                    // Only some corners are rounded by stretching the outline past the view by
                    // mRadius on the sides away from them, so the unwanted rounded corners fall
                    // outside the clip. For example, 3 (both top corners) extends the bottom, so
                    // only the top stays rounded.
                    if (mCorners > 0) {
                        // Checks run in this order and the first match wins, so a mask with three
                        // corners set is handled as the first matching pair, and its third corner
                        // stays square.
                        if ((mCorners & CORNER_LEFT_TOP) == CORNER_LEFT_TOP && (mCorners & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP) {
                            rect.bottom += mRadius;
                        } else if ((mCorners & CORNER_LEFT_TOP) == CORNER_LEFT_TOP && (mCorners & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM) {
                            rect.right += mRadius;
                        } else if ((mCorners & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP && (mCorners & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                            rect.left -= mRadius;
                        } else if ((mCorners & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM && (mCorners & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                            rect.top -= mRadius;
                        } else if ((mCorners & CORNER_LEFT_TOP) == CORNER_LEFT_TOP) {
                            rect.right += mRadius;
                            rect.bottom += mRadius;
                        } else if ((mCorners & CORNER_RIGHT_TOP) == CORNER_RIGHT_TOP) {
                            rect.left -= mRadius;
                            rect.bottom += mRadius;
                        } else if ((mCorners & CORNER_LEFT_BOTTOM) == CORNER_LEFT_BOTTOM) {
                            rect.right += mRadius;
                            rect.top -= mRadius;
                        } else if ((mCorners & CORNER_RIGHT_BOTTOM) == CORNER_RIGHT_BOTTOM) {
                            rect.left -= mRadius;
                            rect.top -= mRadius;
                        }
                    }
                    outline.setRoundRect(rect, mRadius);
                } else {
                    setClipToOutline(false);
                }
            }
        });
        if (attrs != null) {
            // 加载xml中设置的属性
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageLoadView, defStyleAttr, 0);
            if (ta != null) {
                mWidthRatio = ta.getFloat(R.styleable.ImageLoadView_widthHeightRatio, 0);
                mHeightRatio = ta.getFloat(R.styleable.ImageLoadView_heightWidthRatio, 0);
                // The two ratios conflict, so XML that sets both fails at inflation.
                if (mWidthRatio > 0 && mHeightRatio > 0) {
                    throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
                }

                mCircle = ta.getBoolean(R.styleable.ImageLoadView_circle, false);
                mRadius = ta.getDimension(R.styleable.ImageLoadView_cornerRadius, 0);
                mCorners = ta.getInt(R.styleable.ImageLoadView_corners, 0);

                // A negative border width becomes 0. This overload does not invalidate, because
                // the view has not been drawn yet.
                setBorder(ta.getDimension(R.styleable.ImageLoadView_borderWidth, 0), ta.getColor(R.styleable.ImageLoadView_borderColor, 0));

                ta.recycle();
            }
        }
    }

    /**
     * Content bounds inside the padding, in view coordinates; the outline provider changes the
     * returned rect in place.
     */
    private Rect realRect() {
        mRect.set(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        return mRect;
    }

    private RectF realRectF() {
        mRectF.set(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        return mRectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float strokeWidth = mStrokePaint.getStrokeWidth();
        // A stroke is centered on its path, so each shape is inset by half the stroke width to
        // keep the border fully inside the content area.
        if (strokeWidth > 0) {
            RectF rectF = realRectF();
            // For a 100x100 area and width 4, the circle has center (50,50) and radius 48, so the
            // stroke spans radii 46 to 50.
            if (mCircle) {
                canvas.drawCircle(
                        rectF.left + rectF.width() / 2,
                        rectF.top + rectF.height() / 2,
                        Math.min(rectF.width(), rectF.height()) / 2 - strokeWidth / 2,
                        mStrokePaint);
            } else if (mRadius > 0) {
                float half = strokeWidth / 2;
                // Shrinking the radius by the same half keeps the stroke's outer edge on the
                // clipped curve of radius mRadius.
                float radius = mRadius - half;
                rectF.set(rectF.left + half, rectF.top + half, rectF.right - half, rectF.bottom - half);

                canvas.drawRoundRect(rectF, radius, radius, mStrokePaint);
            } else {
                float half = strokeWidth / 2;
                rectF.set(rectF.left + half, rectF.top + half, rectF.right - half, rectF.bottom - half);

                canvas.drawRect(rectF, mStrokePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is derived from height: an exact height of 300 with ratio 1.5 gives an exact width
        // of 450.
        if (mWidthRatio > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // When the height is not fixed by the parent, a normal measure pass runs first and its
            // measured height is used as the base.
            if (heightSize <= 0 || heightMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                heightSize = getMeasuredHeight();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (heightSize * mWidthRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            );
        } else if (mHeightRatio > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Same fallback for the width, which is then multiplied by mHeightRatio to get the
            // height.
            if (widthSize <= 0 || widthMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                widthSize = getMeasuredWidth();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (widthSize * mHeightRatio), MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param width border's width
     * @param color border's color
     */
    public void setBorder(float width, @ColorInt int color) {
        // Does not call invalidate, so the new border appears on the next redraw that something
        // else triggers.
        mStrokePaint.setStrokeWidth(width > 0 ? width : 0);
        mStrokePaint.setColor(color);
    }

    /**
     * @param color border's color
     */
    public void setBorder(@ColorInt int color) {
        // Redraws only when the color actually changes; the width is left as it is.
        if (mStrokePaint.getColor() != color) {
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * 设置是否要成为圆形的View。优先级高于corner radius
     * @param circle true: circular
     */
    public void setCircle(boolean circle) {
        mCircle = circle;
        invalidateOutline();
        invalidate();
    }

    /**
     * 设置corner radius，同时设置了circle属性后，显示为circular。图片会被裁剪掉显示不到的部分
     * @param radius radius
     */
    public void setCornerRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
        invalidate();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Under MATRIX scale type with crop-top, the drawable is scaled uniformly to the new width
        // and anchored at the top-left, so any overflow below is cut off. A frame 400 wide with a
        // 200-wide drawable gives a scale of 2.
        if (getScaleType() == ScaleType.MATRIX) {
            if (mCropTop) {
                Drawable drawable = getDrawable();
                int w = right - left;
                int drawableWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
                Matrix matrix = null;
                // With no drawable, or a zero frame or drawable width, the matrix stays null and
                // the image matrix is reset to identity.
                if (w > 0 && drawableWidth > 0) {
                    matrix = new Matrix();
                    float sx = w * 1.0F / drawableWidth;
                    matrix.setScale(sx, sx);
                }
                setImageMatrix(matrix);
            }
        } else {
            // Any other scale type drops a custom matrix so the view applies its own scaling.
            setImageMatrix(null);
        }

        return super.setFrame(left, top, right, bottom);
    }

    public void setWidthRatio(float widthRatio) {
        mWidthRatio = widthRatio;
        // Setting a positive ratio clears the other one to keep them exclusive. Passing 0 turns
        // this ratio off and leaves the other unchanged.
        if (widthRatio > 0) {
            mHeightRatio = 0;
        }
        requestLayout();
    }

    public void setHeightRatio(float heightRatio) {
        mHeightRatio = heightRatio;
        if (heightRatio > 0) {
            mWidthRatio = 0;
        }
        requestLayout();
    }

    public void setCropTop(boolean cropTop) {
        // No layout is requested here, so the change applies at the next setFrame, which happens
        // when the view's bounds are next set.
        mCropTop = cropTop;
    }
}
