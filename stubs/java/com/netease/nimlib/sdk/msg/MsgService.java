// Stand-in for the NetEase NIM SDK: sends and stores messages per session; the recent list of
// each account follows from them, with unread counts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class holding all state in memory here, where in the SDK MsgService is an interface reached
 * through NIMClient.getService.
 */
public class MsgService {
    /** Every message, as sent: the session id is the receiver (P2P) or the team. */
    private final List<IMMessage> messages = new ArrayList<>();
    /** The recent list of each account, keyed by session. */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chattingId;
    private SessionTypeEnum chattingType;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public MsgAttachmentParser getParser() {
        return parser;
    }

    /**
     * The resend flag is ignored in this stub. The message reaches its receivers and the status
     * observers before the future returns, unlike the SDK, which sends asynchronously.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String me = LocalServer.account;
        if (me == null) {
            return InvocationFuture.failed(408);
        }
        if (message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            int code = NIMClient.getService(TeamService.class).checkSend(message.getSessionId(), me);
            if (code != 200) {
                return InvocationFuture.failed(code);
            }
        }
        deliver(message);
        LocalServer.tell(NIMClient.getService(MsgServiceObserve.class).status, message);
        return InvocationFuture.success(null);
    }

    /** Server side: a message another account sent (session id = receiver or team). */
    public void receive(IMMessage message) {
        deliver(message);
    }

    private synchronized void deliver(IMMessage sent) {
        IMMessage stored = sent.stored(parser, sent.getSessionId());
        messages.add(stored);
        String from = stored.getFromAccount();
        Set<String> viewers = new LinkedHashSet<>();
        viewers.add(from);
        if (stored.getSessionType() == SessionTypeEnum.P2P) {
            viewers.add(stored.getSessionId());
        } else {
            viewers.addAll(NIMClient.getService(TeamService.class).memberAccounts(stored.getSessionId()));
        }
        String me = LocalServer.account;
        for (String viewer : viewers) {
            IMMessage seen = view(stored, viewer);
            boolean mine = viewer.equals(from);
            boolean open = viewer.equals(me) && seen.getSessionId().equals(chattingId) && seen.getSessionType() == chattingType;
            recent(viewer, seen.getSessionId(), seen.getSessionType()).update(seen, !mine && !open);
            if (viewer.equals(me)) {
                if (!mine) {
                    LocalServer.tell(NIMClient.getService(MsgServiceObserve.class).receive, Collections.singletonList(seen));
                }
                LocalServer.tell(NIMClient.getService(MsgServiceObserve.class).recent,
                        Collections.singletonList(recent(viewer, seen.getSessionId(), seen.getSessionType())));
            }
        }
    }

    /** A stored message as the viewer sees it: a P2P message received belongs to its sender's session. */
    private IMMessage view(IMMessage stored, String viewer) {
        boolean incomingP2P = stored.getSessionType() == SessionTypeEnum.P2P && !viewer.equals(stored.getFromAccount());
        return stored.stored(parser, incomingP2P ? stored.getFromAccount() : stored.getSessionId());
    }

    private boolean inSession(IMMessage m, String viewer, String sessionId, SessionTypeEnum type) {
        if (m.getSessionType() != type) {
            return false;
        }
        if (type != SessionTypeEnum.P2P) {
            return m.getSessionId().equals(sessionId);
        }
        return viewer.equals(m.getFromAccount()) && m.getSessionId().equals(sessionId)
                || sessionId.equals(m.getFromAccount()) && m.getSessionId().equals(viewer);
    }

    private RecentContact recent(String viewer, String sessionId, SessionTypeEnum type) {
        Map<String, RecentContact> list = recents.get(viewer);
        if (list == null) {
            list = new LinkedHashMap<>();
            recents.put(viewer, list);
        }
        RecentContact contact = list.get(type + "/" + sessionId);
        if (contact == null) {
            contact = new RecentContact(sessionId, type);
            list.put(type + "/" + sessionId, contact);
        }
        return contact;
    }

    private Map<String, RecentContact> myRecents() {
        Map<String, RecentContact> list = LocalServer.account == null ? null : recents.get(LocalServer.account);
        return list != null ? list : new HashMap<>();
    }

    /** The logged-in account's sessions, latest first. */
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>(myRecents().values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(queryRecentContactsBlock());
    }

    /** The messages of one session of the logged-in account, oldest first. */
    public synchronized List<IMMessage> querySessionMessagesBlock(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        String me = LocalServer.account;
        if (me != null) {
            for (IMMessage m : messages) {
                if (inSession(m, me, sessionId, type)) {
                    list.add(view(m, me));
                }
            }
        }
        return list;
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        String me = LocalServer.account;
        for (IMMessage m : messages) {
            if (uuids.contains(m.getUuid())) {
                list.add(me != null ? view(m, me) : m);
            }
        }
        return list;
    }

    public synchronized void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            myRecents().remove(recent.getSessionType() + "/" + recent.getContactId());
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum type) {
        String me = LocalServer.account;
        if (me == null) {
            return;
        }
        // Removes the matching messages from the one list shared by all accounts, so the other
        // side's history of the session goes too, unlike the SDK, which clears only the local
        // record.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (inSession(messages.get(i), me, account, type)) {
                messages.remove(i);
            }
        }
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum type) {
        RecentContact contact = myRecents().get(type + "/" + account);
        if (contact != null) {
            contact.clearUnread();
            LocalServer.tell(NIMClient.getService(MsgServiceObserve.class).recent, Collections.singletonList(contact));
        }
    }

    /** The session on screen: its messages arrive read. Null when none is open. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum type) {
        chattingId = account;
        chattingType = type;
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact contact : myRecents().values()) {
            total += contact.getUnreadCount();
        }
        return total;
    }
}
