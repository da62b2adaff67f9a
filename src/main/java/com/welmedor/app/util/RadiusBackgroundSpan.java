/*
 * Replaces a run of text with the same text drawn over a rounded rectangle. getSize widens the run
 * by one radius on each side and stores that width in size, which draw reuses, so draw relies on
 * getSize having run first for the same span.
 */
package com.welmedor.app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** Draws its text on a rounded background of the given colour (e.g. a badge before a name). */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int color;
    private final int radius;
    private int size;

    public RadiusBackgroundSpan(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40 px with a radius of 8 gives a size of 56.
        size = (int) (paint.measureText(text, start, end) + 2 * radius);
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textColor = paint.getColor();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The rectangle spans the font's ascent to descent around the baseline y, not the line's
        // top to bottom.
        canvas.drawRoundRect(new RectF(x, y + paint.ascent(), x + size, y + paint.descent()), radius, radius, paint);
        // The paint's own colour is restored before the text is drawn, so the text keeps its
        // colour; the text starts one radius in from x.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
}
