// Stand-in for the NetEase NIM SDK: a friend or team request addressed to an account.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private final SystemMessageType type;
    private final String fromAccount;
    private final String targetId;
    private final String content;
    private final Object attachObject;
    private SystemMessageStatus status = SystemMessageStatus.init;
    private boolean unread = true;
    private final long time = System.currentTimeMillis();

    public SystemMessage(SystemMessageType type, String fromAccount, String targetId, String content,
                         Object attachObject) {
        this.type = type;
        this.fromAccount = fromAccount;
        this.targetId = targetId;
        this.content = content;
        this.attachObject = attachObject;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getTime() {
        return time;
    }
}
