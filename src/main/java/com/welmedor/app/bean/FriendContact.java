package com.welmedor.app.bean;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class FriendContact implements Serializable {
    private String avatar;
    private SystemMessage msg;
    private String nickName;

    public String getAvatar() { return avatar; }
    public SystemMessage getMsg() { return msg; }
    public String getNickName() { return nickName; }
}
