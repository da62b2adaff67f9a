package com.welmedor.app.bean;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

/** A friend request row: the requester and its system message. */
public class FriendContact {
    private String avatar;
    private SystemMessage msg;
    private String nickName;

    public String getAvatar() { return avatar; }
    public SystemMessage getMsg() { return msg; }
    public String getNickName() { return nickName; }
}
