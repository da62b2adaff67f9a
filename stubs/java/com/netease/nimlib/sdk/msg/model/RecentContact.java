// Stand-in for the NetEase NIM SDK: one session of the recent list, with its last message and
// unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A class here, where in the SDK RecentContact is an interface whose objects the SDK builds.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage last;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public void update(IMMessage message, boolean unread) {
        last = message;
        if (unread) {
            unreadCount++;
        }
    }

    public void clearUnread() {
        unreadCount = 0;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getRecentMessageId() {
        return last != null ? last.getUuid() : null;
    }

    public String getFromAccount() {
        return last != null ? last.getFromAccount() : null;
    }

    public String getContent() {
        return last != null ? last.getContent() : null;
    }

    public MsgAttachment getAttachment() {
        return last != null ? last.getAttachment() : null;
    }

    public long getTime() {
        return last != null ? last.getTime() : 0;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
