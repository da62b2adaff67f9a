// Stand-in for the NetEase NIM SDK: the client was put out of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomKickOutEvent implements Serializable {
    public static final int KICK_OUT_BY_MANAGER = 2, KICK_OUT_BY_BLACKLIST = 3;
    private final String roomId;
    private final int reason;

    public ChatRoomKickOutEvent(String roomId, int reason) {
        this.roomId = roomId;
        this.reason = reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getReason() {
        return reason;
    }
}
