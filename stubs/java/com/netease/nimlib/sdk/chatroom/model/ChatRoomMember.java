// Stand-in for the NetEase NIM SDK: an account in a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;

public class ChatRoomMember implements Serializable {
    private final String roomId;
    private final String account;
    private final String nick;
    private final String avatar;
    private MemberType memberType;
    private boolean online;
    private boolean muted;
    private boolean inBlackList;
    /**
     * Set when the member object is first made, not on each entry, so re-entering keeps the first
     * time; the real SDK reports the time of entering.
     */
    private final long enterTime = System.currentTimeMillis();

    public ChatRoomMember(String roomId, String account, String nick, String avatar, MemberType memberType) {
        this.roomId = roomId;
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public long getEnterTime() {
        return enterTime;
    }
}
