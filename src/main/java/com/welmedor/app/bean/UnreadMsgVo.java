/*
 * Holds the unread comment and like counts, each with a newest nickname, filled by Gson from the
 * server's data; having no setters, it stays as parsed.
 */
package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class UnreadMsgVo {
    private String commentNewestNickname;
    private int commentUnReadTotal;
    private String likesNewestNickname;
    private int likesUnReadTotal;

    public String getCommentNewestNickname() { return commentNewestNickname; }
    public int getCommentUnReadTotal() { return commentUnReadTotal; }
    public String getLikesNewestNickname() { return likesNewestNickname; }
    public int getLikesUnReadTotal() { return likesUnReadTotal; }
}
