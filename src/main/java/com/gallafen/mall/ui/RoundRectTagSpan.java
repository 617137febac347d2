/*
 * Draws a rounded-rectangle tag, with optional text and an optional icon, in place of a span's
 * characters in a line of text. Each constructor sets the size and colour fields, initPaints turns
 * them into the background and text paints, and measureWidth fixes the tag width once from those.
 * getSize reports that width to the layout, and draw paints the background, icon and text centred
 * on the line's font box. A text constructor given empty text returns before setting anything, so
 * the span measures 0 and draws nothing. The icon constructor builds no paints, so only the icon
 * is drawn.
 */
package com.gallafen.mall.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.ViewUtils;

/**
 * 标签 Tag 字符串展示Span
 * 不一定是span，而是可以展示在多个需要圆角Tag的地方
 */
public class RoundRectTagSpan extends ReplacementSpan {

    /**
     * Hook checked at the top of every method but the constructors: when InstrumentAPI.support
     * accepts the method's key, the call goes to surgeon$dispatch and its result replaces the body
     * below.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Tag 高度
     */
    private float tagHeight;
    /**
     * Tag 宽度(初始化时计算)
     */
    private float tagWidth;
    /**
     * 左或者右边距
     */
    private float horizontalPadding;
    /**
     * 圆角半径
     */
    private float cornerRadius;
    /**
     * 文字大小
     */
    private float textSize;
    /**
     * 背景颜色
     */
    private int bgColor;
    /**
     * 文字颜色
     */
    private int textColor = Color.WHITE;
    /**
     * 要展示的文字
     */
    private String text;
    /**
     * 背景画笔
     */
    private Paint bgPaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 选中状态 或者 描边
     */
    private Paint.Style paintStyle = Paint.Style.FILL;
    /**
     * Set on the background paint only when greater than 0; at 0 the paint keeps its default
     * stroke width.
     */
    private int strokeWidth = 0;

    /**
     * icon
     */
    private Drawable icon;

    /**
     * icon 和 标签之间的距离
     */
    private float drawablePadding;

    /**
     * icon 的高度
     */
    private int iconHeight;

    /**
     * 构造函数
     *
     * @param text              要展示的文字
     * @param bgColor           背景颜色
     * @param horizontalPadding 左或者右边距
     */
    public RoundRectTagSpan(String text, int bgColor, int textColor, float horizontalPadding) {
        // Empty or null text skips initPaints and measuring, so tagWidth stays 0, getSize returns
        // 0 and draw paints nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.bgColor = bgColor;
        this.text = text;
        this.textColor = textColor;
        this.tagHeight = ViewUtils.dpToPx(16f);
        this.cornerRadius = ViewUtils.dpToPx(2f);
        this.textSize = ViewUtils.dpToPx(10f);
        this.horizontalPadding = horizontalPadding;
        // initPaints must come after the colour, size and style fields are set, since it copies
        // them, and before measureWidth, which needs textPaint to measure the text.
        initPaints();
        tagWidth = measureWidth(text);

    }

    /**
     * Icon-only form: no paints are built, so draw shows just the icon with no background. The
     * icon's bounds must already be set, because the width uses getBounds().right; for example,
     * bounds right 24 and padding 8 give 24 + 16 = 40.
     */
    public RoundRectTagSpan(Drawable icon, float tagHeight, float cornerRadius, float horizontalPadding, int iconHeight) {
        this.tagHeight = tagHeight;
        this.horizontalPadding = horizontalPadding;
        this.cornerRadius = cornerRadius;
        this.icon = icon;
        this.iconHeight = iconHeight;
        tagWidth = measureWidth("");
    }

    /**
     * Like the first text form but 15dp high, and it takes a paint style and stroke width so the
     * tag can be outlined instead of filled.
     */
    public RoundRectTagSpan(String text, int bgColor, int textColor, float horizontalPadding, Paint.Style paintStyle, int strokeWidth) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.bgColor = bgColor;
        this.text = text;
        this.textColor = textColor;
        this.tagHeight = ViewUtils.dpToPx(15f);
        this.cornerRadius = ViewUtils.dpToPx(2f);
        this.textSize = ViewUtils.dpToPx(10f);
        this.horizontalPadding = horizontalPadding;
        this.strokeWidth = strokeWidth;
        this.paintStyle = paintStyle;
        initPaints();
        tagWidth = measureWidth(text);

    }

    /**
     * Text width comes from getTextBounds, the tight glyph box rather than the advance. The icon's
     * right edge plus drawablePadding is added when an icon exists, and then horizontalPadding on
     * each side. Example: text bounds 40 px, padding 6 → 52; with an icon ending at 20 → 72.
     */
    private float measureWidth(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-956036759")) {
            return (Float) surgeon.surgeon$dispatch("-956036759", new Object[]{this, text});
        }

        // 文字宽度
        float textWidth = 0;
        if (icon != null) {
            textWidth += icon.getBounds().right + drawablePadding;
        }
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth += bounds.width();
        }
        // 宽度=文字宽度+左右边距
        return textWidth + 2 * horizontalPadding;
    }

    /**
     * The paints keep copies of the current field values, so later field changes reach drawing
     * only through setTextColor.
     */
    private void initPaints() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1697895220")) {
            surgeon.surgeon$dispatch("-1697895220", new Object[]{this});
            return;
        }

        // 背景
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(paintStyle);
        bgPaint.setAntiAlias(true);
        if (strokeWidth > 0) {
            bgPaint.setStrokeWidth(strokeWidth);
        }
        // 文字
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * When there is no text paint (empty text or icon form), the colour is only stored and does
     * not affect drawing.
     */
    public void setTextColor(int textColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1875801831")) {
            surgeon.surgeon$dispatch("1875801831", new Object[]{this, textColor});
            return;
        }

        this.textColor = textColor;
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
    }

    /**
     * newY centres the tag on the passed paint's font box: y + ascent is the top of that box, plus
     * half of (descent − ascent − tagHeight). Example: ascent −30, descent 8, tagHeight 40 → newY
     * = y − 31, so the tag spans y − 31 to y + 9, centred at y − 11 like the box.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-778306859")) {
            surgeon.surgeon$dispatch("-778306859", new Object[]{this, canvas, text, start, end, x, top, y, bottom, paint});
            return;
        }

        //y調整后宽高度
        float newY = y + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent - tagHeight) / 2 + paint.getFontMetrics().ascent;
        // 背景
        if (bgPaint != null) {
            // The background starts at x and uses the width fixed at construction, not the
            // start/end range.
            float left = x;
            float right = x + tagWidth;
            float newTop = newY;
            float newBottom = newY + tagHeight;
            RectF bgRect = new RectF(left, newTop, right, newBottom);
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        }
        // Text starts one horizontalPadding inside the left edge; the icon is also drawn from
        // here.
        float textLeft = x + horizontalPadding;
        if (icon != null) {
            //文字的开始位置为距x（view的左边）是icon图片的左边距，再加上pading
            canvas.save();
            //icon，上下居中。
            float transY = top + (bottom - top) / 2 - icon.getBounds().height() / 2 - iconHeight / 2;
            // save/restore limits the translation to the icon. transY uses int division: top 0,
            // bottom 40, bounds height 16, iconHeight 16 → 20 − 8 − 8 = 4.
            canvas.translate(textLeft, transY);
            // After an icon, the text starts at x plus the icon's right edge plus drawablePadding.
            textLeft = x + icon.getBounds().right + drawablePadding;
            icon.draw(canvas);
            canvas.restore();
        }
        // 文字
        if (textPaint != null && !TextUtils.isEmpty(this.text)) {
            // Centres textPaint's full top-to-bottom box in the tag. Example: top −12, bottom 4,
            // tagHeight 40 → textHeight 16, baseline = newY + 24, so the box runs from newY + 12
            // to newY + 28 around the middle at newY + 20.
            float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
            float baseline = newY + (tagHeight - textHeight) / 2 - textPaint.getFontMetrics().top;
            // Draws the stored string, not the CharSequence passed to draw.
            canvas.drawText(this.text, textLeft, baseline, textPaint);
        }
    }

    /**
     * Returns the width truncated to an int (52.7 → 52) and leaves fm untouched, so the span does
     * not change the line height.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "163880851")) {
            return (Integer) surgeon.surgeon$dispatch("163880851", new Object[]{this, paint, text, start, end, fm});
        }

        return (int) tagWidth;
    }

    /**
     * @return tag的宽度
     */
    public float getTagWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2119628437")) {
            return (Float) surgeon.surgeon$dispatch("2119628437", new Object[]{this});
        }

        // The unrounded width; it can exceed getSize's value by less than one pixel.
        return tagWidth;
    }
}
