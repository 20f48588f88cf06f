/*
 * Draws a countdown field as a padded rounded box. It measures and draws with a copy of the given
 * paint, so a set textSize never leaks into the surrounding text. The text is inset by half the
 * padding, which centres it in the box.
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
 * A countdown field ("05") in white text of textSize on a rounded box of the given colour.
 */
public class RoundedTimeBackgroundSpan extends ReplacementSpan {
    /** The text size in px; 0 keeps the text's own. */
    public float textSize;
    private final int color;
    private final float radius;
    private final float padding;

    public RoundedTimeBackgroundSpan(Context context, int color) {
        this.color = color;
        radius = DensityUtil.dip2px(context, 2);
        padding = DensityUtil.dip2px(context, 6);
    }

    /**
     * Works on a copy, so the caller's paint is never modified.
     */
    private Paint sized(Paint paint) {
        Paint p = new Paint(paint);
        if (textSize > 0) {
            p.setTextSize(textSize);
        }
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measured with the sized paint so the box fits the drawn text; for example, text 20px
        // wide with 12px padding gives a 32px box.
        return Math.round(sized(paint).measureText(text, start, end) + padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = sized(paint);
        p.setColor(color);
        // The original paint is passed because getSize applies sized() itself.
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, p);
        p.setColor(Color.WHITE);
        // Half the padding on the left leaves the other half on the right.
        canvas.drawText(text, start, end, x + padding / 2, y, p);
    }
}
