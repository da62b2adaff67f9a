// Stand-in for the NetEase NIM SDK: chat rooms held by the in-process cloud. A room is opened by
// the server side (the app's backend) or by its first visitor; visitors enter as guests until the
// server side gives them a role.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {
    private static final int NOT_LOGGED_IN = 408, NO_ROOM = 404, NOT_IN_ROOM = 13002, BLACK = 13003,
            MEMBER_MUTED = 13004, ROOM_MUTED = 13006;

    private static class Room {
        final String id;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();
        boolean muted;

        Room(String id) {
            this.id = id;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();

    private ChatRoomServiceObserver observers() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }

    /**
     * Unlike the real SDK, an unknown room id is created on demand, so entering never fails for a
     * room that does not exist.
     */
    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    private ChatRoomMember member(Room room, String account) {
        ChatRoomMember member = room.members.get(account);
        if (member == null) {
            UserInfo user = LocalServer.user(account);
            member = new ChatRoomMember(room.id, account, user.getName(), user.getAvatar(), MemberType.GUEST);
            room.members.put(account, member);
        }
        return member;
    }

    private ChatRoomInfo info(Room room) {
        int online = 0;
        String creator = null;
        for (ChatRoomMember m : room.members.values()) {
            online += m.isOnline() ? 1 : 0;
            creator = m.getMemberType() == MemberType.CREATOR ? m.getAccount() : creator;
        }
        // The room name is the room id here, whereas the real SDK returns the name the room was
        // created with.
        return new ChatRoomInfo(room.id, room.id, creator, online, room.muted);
    }

    /**
     * retryCount is ignored: entry succeeds or fails at once, whereas the real SDK retries
     * entering up to that many times.
     */
    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String me = LocalServer.account;
        String roomId = data.getRoomId();
        if (me == null) {
            enterErrors.put(roomId, NOT_LOGGED_IN);
            return InvocationFuture.failed(NOT_LOGGED_IN);
        }
        Room room = room(roomId);
        ChatRoomMember member = member(room, me);
        if (member.isInBlackList()) {
            enterErrors.put(roomId, BLACK);
            return InvocationFuture.failed(BLACK);
        }
        enterErrors.remove(roomId);
        member.setOnline(true);
        LocalServer.tell(observers().status, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        broadcast(room, NotificationType.ChatRoomMemberIn, null, member);
        return InvocationFuture.success(new EnterChatRoomResultData(roomId, info(room), member));
    }

    public synchronized void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        ChatRoomMember member = room == null ? null : room.members.get(LocalServer.account);
        if (member != null && member.isOnline()) {
            member.setOnline(false);
            broadcast(room, NotificationType.ChatRoomMemberExit, null, member);
        }
    }

    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? InvocationFuture.failed(NO_ROOM) : InvocationFuture.success(info(room));
    }

    /** Members of a kind, latest entered first, entered before the given time (0: now). */
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type,
                                                                               long time, int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return InvocationFuture.failed(NO_ROOM);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        for (ChatRoomMember m : room.members.values()) {
            boolean guest = m.getMemberType() == MemberType.GUEST;
            boolean wanted = type == MemberQueryType.GUEST ? guest && m.isOnline()
                    : type == MemberQueryType.ONLINE_NORMAL ? !guest && m.isOnline() : !guest;
            if (wanted && (time <= 0 || m.getEnterTime() < time)) {
                list.add(m);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getEnterTime(), a.getEnterTime()));
        return InvocationFuture.success(new ArrayList<>(list.subList(0, Math.min(limit, list.size()))));
    }

    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String me = LocalServer.account;
        if (me == null) {
            return InvocationFuture.failed(NOT_LOGGED_IN);
        }
        Room room = rooms.get(message.getSessionId());
        if (room == null) {
            return InvocationFuture.failed(NO_ROOM);
        }
        ChatRoomMember member = room.members.get(me);
        if (member == null || !member.isOnline()) {
            return InvocationFuture.failed(NOT_IN_ROOM);
        }
        boolean manager = member.getMemberType() == MemberType.ADMIN || member.getMemberType() == MemberType.CREATOR;
        if (room.muted && !manager) {
            return InvocationFuture.failed(ROOM_MUTED);
        }
        if (member.isMuted()) {
            return InvocationFuture.failed(MEMBER_MUTED);
        }
        room.history.add((ChatRoomMessage) message.stored(NIMClient.getService(MsgService.class).getParser(),
                room.id));
        return InvocationFuture.success(null);
    }

    /** Server side: the messages sent into a room. */
    public synchronized List<ChatRoomMessage> history(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.history);
    }

    /** Server side: a message another account sent into a room. */
    public synchronized void deliver(ChatRoomMessage message) {
        Room room = room(message.getSessionId());
        ChatRoomMessage stored = (ChatRoomMessage) message.stored(NIMClient.getService(MsgService.class).getParser(),
                room.id);
        room.history.add(stored);
        tellMe(room, stored);
    }

    /** Server side: opens a room afresh, with no members and no messages. */
    public synchronized void openRoom(String roomId) {
        rooms.put(roomId, new Room(roomId));
        enterErrors.remove(roomId);
    }

    /** Server side: gives an account a role in a room. */
    public synchronized void setMemberType(String roomId, String account, MemberType type) {
        member(room(roomId), account).setMemberType(type);
    }

    /** Server side: mutes or unmutes a member, and tells the room. */
    public synchronized void muteMember(String roomId, String account, boolean mute) {
        Room room = room(roomId);
        ChatRoomMember member = member(room, account);
        member.setMuted(mute);
        broadcast(room, mute ? NotificationType.ChatRoomMemberMuteAdd : NotificationType.ChatRoomMemberMuteRemove,
                null, member);
    }

    /** Server side: mutes or unmutes the whole room, and tells it. */
    public synchronized void muteRoom(String roomId, boolean mute) {
        Room room = room(roomId);
        room.muted = mute;
        broadcast(room, mute ? NotificationType.ChatRoomRoomMuted : NotificationType.ChatRoomRoomDeMuted, null, null);
    }

    /** Server side: puts an account on or off the room's black list; on it, the account is put out. */
    public synchronized void blackMember(String roomId, String account, boolean black) {
        Room room = room(roomId);
        ChatRoomMember member = member(room, account);
        member.setInBlackList(black);
        broadcast(room, black ? NotificationType.ChatRoomMemberBlackAdd : NotificationType.ChatRoomMemberBlackRemove,
                null, member);
        if (black) {
            putOut(room, member, ChatRoomKickOutEvent.KICK_OUT_BY_BLACKLIST);
        }
    }

    /** Server side: puts an account out of a room. */
    public synchronized void kickMember(String roomId, String account) {
        Room room = room(roomId);
        ChatRoomMember member = member(room, account);
        broadcast(room, NotificationType.ChatRoomMemberKicked, null, member);
        putOut(room, member, ChatRoomKickOutEvent.KICK_OUT_BY_MANAGER);
    }

    private void putOut(Room room, ChatRoomMember member, int reason) {
        boolean wasIn = member.isOnline();
        member.setOnline(false);
        if (wasIn && member.getAccount().equals(LocalServer.account)) {
            LocalServer.tell(observers().kickOut, new ChatRoomKickOutEvent(room.id, reason));
        }
    }

    private void broadcast(Room room, NotificationType type, String operator, ChatRoomMember target) {
        ArrayList<String> targets = new ArrayList<>();
        ArrayList<String> nicks = new ArrayList<>();
        if (target != null) {
            targets.add(target.getAccount());
            nicks.add(target.getNick());
        }
        // Notifications carry a null operator and operator nick here, whereas the real SDK names
        // the account that acted.
        ChatRoomMessage message = new ChatRoomMessage(room.id, operator, null,
                new ChatRoomNotificationAttachment(type, operator, operator, targets, nicks));
        room.history.add(message);
        tellMe(room, message);
    }

    private void tellMe(Room room, ChatRoomMessage message) {
        ChatRoomMember me = LocalServer.account == null ? null : room.members.get(LocalServer.account);
        if (me != null && me.isOnline()) {
            LocalServer.tell(observers().receive, Collections.singletonList(message));
        }
    }
}
