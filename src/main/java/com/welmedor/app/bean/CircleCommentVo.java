package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class CircleCommentVo implements Serializable {
    private List<ImCircleCommentVOListDTO> imCircleCommentVOList;

    public List<ImCircleCommentVOListDTO> getImCircleCommentVOList() { return imCircleCommentVOList; }

    public static class ImCircleCommentVOListDTO implements Serializable {
        private String accountIcon;
        private String accountId;
        private String circleAccountId;
        private String circleId;
        private String commentContent;
        private String commentId;
        private int commentLevel;
        private int contentType;
        private String isAuthor;
        private String isAuthorForReply;
        private List<com.welmedor.app.bean.ImCircleCommentVOListDTO> list;
        private String mainPictureUrl;
        private String nickName;
        private String parentCommentId;
        private String releaseTime;
        private String replyAccountNickName;
        private int secondLevelCommentTotal;
        private String textContent;

        public String getAccountIcon() { return accountIcon; }
        public String getAccountId() { return accountId; }
        public String getCircleAccountId() { return circleAccountId; }
        public String getCircleId() { return circleId; }
        public String getCommentContent() { return commentContent; }
        public String getCommentId() { return commentId; }
        public int getCommentLevel() { return commentLevel; }
        public int getContentType() { return contentType; }
        public String getIsAuthor() { return isAuthor; }
        public String getIsAuthorForReply() { return isAuthorForReply; }
        public List<com.welmedor.app.bean.ImCircleCommentVOListDTO> getList() { return list; }
        public String getMainPictureUrl() { return mainPictureUrl; }
        public String getNickName() { return nickName; }
        public String getParentCommentId() { return parentCommentId; }
        public String getReleaseTime() { return releaseTime; }
        public String getReplyAccountNickName() { return replyAccountNickName; }
        public int getSecondLevelCommentTotal() { return secondLevelCommentTotal; }
        public String getTextContent() { return textContent; }
    }
}
