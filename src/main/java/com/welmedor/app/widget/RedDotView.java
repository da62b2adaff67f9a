/*
 * A badge text view that places itself beside a target view inside a FrameLayout, so it can sit at
 * the frame's top end corner over the target. setTargetView first detaches the badge from any
 * previous parent. It then reuses a frame it tagged earlier, or wraps the target in a new frame
 * that takes the target's place, index and layout params. setBadgeCount sets both text and
 * visibility, and getBadgeCount reads the number back from the text only while the badge shows.
 */
package com.welmedor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge with a count, laid over a target view (the target is wrapped in a frame holding both).
 * A count of 0 or less hides it.
 */
public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        // A radius far larger than the view gives a pill shape that is fully round for short
        // counts.
        bg.setCornerRadius(100);
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // These are FrameLayout params from the start, which is what the gravity and margin
        // setters cast them to.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Hidden until a positive count is set.
        setVisibility(GONE);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target without the IllegalStateException
        // raised when adding a view that already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target leaves the badge detached, and so does a target without a ViewGroup
        // parent.
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // The class object used as a tag marks frames created here, so a second call on the same
        // target adds the badge to the existing frame instead of wrapping the target again.
        if (parent instanceof FrameLayout && ((FrameLayout) parent).getTag() == RedDotView.class) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The target's index and params are read before it is removed, so the frame takes the
            // target's exact slot.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.setTag(RedDotView.class);
            frame.setId(View.generateViewId());
            // Inside the frame the target keeps only its width and height; its margins and other
            // params stay on the frame.
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this);
            group.addView(frame, index, params);
        }
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // A zero or negative count still sets the text but hides the badge.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getBadgeCount() {
        // A hidden badge reads as 0, whatever its text holds.
        return getVisibility() == VISIBLE ? Integer.parseInt(getText().toString()) : 0;
    }

    public void setRedHotViewGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }
}
