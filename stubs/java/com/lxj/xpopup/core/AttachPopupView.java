// Stand-in for XPopup 2.x (com.lxj.xpopup): popup placed below the Builder's atView, aligned to
// its left edge, or to its right edge when the view sits in the right half of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    @Override
    protected void layoutContent(FrameLayout.LayoutParams lp) {
        View at = popupInfo.atView;
        View host = (View) getParent();
        if (at == null || host == null) {
            super.layoutContent(lp);
            return;
        }
        int[] atPos = new int[2];
        int[] hostPos = new int[2];
        at.getLocationInWindow(atPos);
        host.getLocationInWindow(hostPos);
        int left = atPos[0] - hostPos[0];
        lp.topMargin = atPos[1] - hostPos[1] + at.getHeight();
        if (left + at.getWidth() / 2 > host.getWidth() / 2) {
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.rightMargin = Math.max(0, host.getWidth() - left - at.getWidth());
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = Math.max(0, left);
        }
    }
}
