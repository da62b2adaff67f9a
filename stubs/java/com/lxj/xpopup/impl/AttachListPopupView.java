// Stand-in for XPopup 2.x (com.lxj.xpopup): attached popup built from a caller's layout.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.AttachPopupView;

public class AttachListPopupView extends AttachPopupView {
    protected int bindLayoutId;
    protected int bindItemLayoutId;

    public AttachListPopupView(Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }
}
