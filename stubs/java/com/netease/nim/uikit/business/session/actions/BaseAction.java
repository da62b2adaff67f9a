// Stand-in for the NetEase NIM UIKit: a button of the session screen (send a card, ...).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int titleId;
    private final int iconId;
    private transient Container container;
    private int index;

    protected BaseAction(int titleId, int iconId) {
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    protected void sendMessage(IMMessage message) {
        ((BaseMessageActivity) container.activity).sendMessage(message);
    }

    /** A request code that routes the result back to this action: its index above the low byte. */
    protected int makeRequestCode(int requestCode) {
        // This stub keeps only the low byte of requestCode without checking it, whereas the UIKit
        // throws IllegalArgumentException when requestCode uses bits above the low eight.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
