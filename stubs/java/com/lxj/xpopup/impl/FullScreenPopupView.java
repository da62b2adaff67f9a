// Stand-in for XPopup 2.x (com.lxj.xpopup): popup filling the whole window.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    @Override
    protected void layoutContent(FrameLayout.LayoutParams lp) {
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
    }
}
