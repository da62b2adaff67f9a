// Stand-in for the NetEase NIM SDK: friend and team requests addressed to accounts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageService {
    private final List<SystemMessage> messages = new ArrayList<>();

    /** Server side: a system message; its target id is the account it is for. */
    public synchronized void add(SystemMessage message) {
        messages.add(message);
    }

    /** The logged-in account's system messages, latest first. */
    public synchronized List<SystemMessage> querySystemMessagesBlock() {
        List<SystemMessage> list = new ArrayList<>();
        for (SystemMessage m : messages) {
            if (m.getTargetId() != null && m.getTargetId().equals(LocalServer.account)) {
                list.add(0, m);
            }
        }
        return list;
    }

    public synchronized int querySystemMessageUnreadCountBlock() {
        int count = 0;
        for (SystemMessage m : querySystemMessagesBlock()) {
            if (m.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void resetSystemMessageUnreadCount() {
        for (SystemMessage m : querySystemMessagesBlock()) {
            m.setUnread(false);
        }
    }
}
