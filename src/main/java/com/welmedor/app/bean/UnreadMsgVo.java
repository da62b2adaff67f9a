package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class UnreadMsgVo implements Serializable {
    private String commentNewestNickname;
    private int commentUnReadTotal;
    private String likesNewestNickname;
    private int likesUnReadTotal;

    public String getCommentNewestNickname() { return commentNewestNickname; }
    public int getCommentUnReadTotal() { return commentUnReadTotal; }
    public String getLikesNewestNickname() { return likesNewestNickname; }
    public int getLikesUnReadTotal() { return likesUnReadTotal; }
}
