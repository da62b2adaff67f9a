/*
 * An edit text that shows a grey circle as its end compound drawable while it holds text, and
 * empties itself when a touch lifts over that drawable. The drawable is built in code as a 16 dp
 * square. The text watcher toggles it on each change, and onTouchEvent checks the end slot to
 * decide whether a release is a clear tap.
 */
package com.welmedor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search box with a clear button at its end, shown while it holds text; a tap on it empties the box.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFBBBBBB);
        // Bounds must be set by hand because setCompoundDrawablesRelative, unlike its
        // WithIntrinsicBounds variant, uses the drawable's existing bounds.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        dot.setBounds(0, 0, size, size);
        clear = dot;
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after every edit, including the setText("") of a clear tap, which hides the
                // button again.
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Only the end slot changes; the start, top and bottom drawables are kept as they are.
        setCompoundDrawablesRelative(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area runs from the drawable's left edge to the view's right edge, measured by x
        // from the left. Only the release counts, and the event is then consumed.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width()) {
            setText("");
            return true;
        }
        // Any other touch, including the DOWN that begins a clear tap, goes to the normal edit
        // handling.
        return super.onTouchEvent(event);
    }
}
