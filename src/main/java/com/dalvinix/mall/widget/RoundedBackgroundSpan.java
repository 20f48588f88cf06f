/*
 * Replaces its text range with a chip. getSize reports the text width plus padding. draw fills a
 * rounded rect of that same width in the parsed colour, then draws the text over it in white and
 * restores the paint's colour.
 */
package com.dalvinix.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.dalvinix.mall.utils.DensityUtil;

/**
 * A label chip in running text: white text on a rounded box of the label's colour ("#RRGGBB").
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int color;
    private final float radius;
    private final float padding;

    public RoundedBackgroundSpan(Context context, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // label colour fails at construction.
        this.color = Color.parseColor(color);
        radius = DensityUtil.dip2px(context, 3);
        padding = DensityUtil.dip2px(context, 4);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line keeps its own height.
        return Math.round(paint.measureText(text, start, end) + padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The text starts at x, so all the padding ends up to its right.
        canvas.drawText(text, start, end, x, y, paint);
        // Restored because the paint is shared with the rest of the text.
        paint.setColor(oldColor);
    }
}
