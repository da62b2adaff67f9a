package com.welmedor.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the visible part of its
 * window: the listener gets whether it shows and its height (0 when hidden).
 */
public class KeyBoardListenerHelper {

    public interface OnKeyBoardChangeListener {
        void onKeyBoardChange(boolean isShow, int keyBoardHeight);
    }

    private final View decor;
    private OnKeyBoardChangeListener listener;
    private int lastHeight = -1;

    public KeyBoardListenerHelper(Activity activity) {
        decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
            // A gap below a quarter of the window is the navigation bar, not a keyboard.
            if (height < decor.getRootView().getHeight() / 4) {
                height = 0;
            }
            if (height != lastHeight) {
                lastHeight = height;
                if (listener != null) {
                    listener.onKeyBoardChange(height > 0, height);
                }
            }
        });
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
