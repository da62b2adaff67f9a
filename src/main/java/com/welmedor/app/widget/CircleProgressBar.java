/*
 * Draws a progress ring in two passes: a light grey full circle, then a red arc from the top whose
 * sweep is the stored progress times 3.6 degrees. setProgress clamps the value and asks for a
 * redraw.
 */
package com.welmedor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0 to 100). */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void setProgress(float progress) {
        // Values outside 0 to 100 are clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the 6 px stroke so the stroke is not cut off at the view's
        // edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFE8334A);
        // -90 degrees starts at 12 o'clock, and a progress of 25 sweeps 90 degrees, a quarter of
        // the ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
