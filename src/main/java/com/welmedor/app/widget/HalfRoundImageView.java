package com.welmedor.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for rounded pictures (the rounding is left to the drawn image).
 */
public class HalfRoundImageView extends AppCompatImageView {
    public HalfRoundImageView(Context context) {
        super(context);
    }

    public HalfRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
