/*
 * Clips the image to a rounded rectangle covering the whole view. The constructor sets center-crop
 * scaling, so the picture fills the view before its corners are cut.
 */
package com.welmedor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners: the picture is clipped to a rounded rectangle (corner radius 8dp).
 */
public class RoundAngleImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dp value is converted to pixels: at density 3.0 the radius is 24px. The same value
        // is used on both axes, so each corner is a quarter circle.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The save and restore calls keep the clip to the image's own drawing, so nothing drawn
        // later on this canvas is cut.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
