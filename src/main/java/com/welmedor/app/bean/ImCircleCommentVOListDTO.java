package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ImCircleCommentVOListDTO implements Serializable {
    private String accountId;
    private String commentContent;
    private String commentId;
    private String isAuthor;
    private String isAuthorForReply;
    private String nickName;
    private String parentCommentId;
    private String replyAccountNickName;

    public String getAccountId() { return accountId; }
    public String getCommentContent() { return commentContent; }
    public String getCommentId() { return commentId; }
    public String getIsAuthor() { return isAuthor; }
    public String getIsAuthorForReply() { return isAuthorForReply; }
    public String getNickName() { return nickName; }
    public String getParentCommentId() { return parentCommentId; }
    public String getReplyAccountNickName() { return replyAccountNickName; }
}
