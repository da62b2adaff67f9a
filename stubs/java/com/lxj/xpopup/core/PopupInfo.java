// Stand-in for XPopup 2.x (com.lxj.xpopup): the options a Builder hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean dismissOnTouchOutside = true;
    public boolean autoFocusEditText = true;
    public boolean autoOpenSoftInput = false;
    public int maxHeight;
    public View atView;
    public XPopupCallback xPopupCallback;
}
