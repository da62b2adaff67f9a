package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;
import android.content.Intent;

/** One button of the chat's "more" panel: an icon and a title; a tap runs onClick. */
public abstract class BaseAction {
    private final Activity activity;
    private final String sessionId;
    private final int iconResId;
    private final String title;
    private int index;

    protected BaseAction(Activity activity, String sessionId, int iconResId, String title) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.iconResId = iconResId;
        this.title = title;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** A request code of this action: its index in the high byte, the code in the low one. */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
