package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class BeautyCircleVo implements Serializable {
    private List<BeautyCircle> imBeautyCircleVOList;

    public List<BeautyCircle> getImBeautyCircleVOList() { return imBeautyCircleVOList; }

    public static class BeautyCircle implements Serializable {
        private String accountIcon;
        private String accountId;
        private String circleId;
        private int commentCount;
        private String contentType;
        private int likesCount;
        private String likesId;
        private String mainPictureUrl;
        private String nickName;
        private String releaseTime;
        private String resourceUrl;
        private String textContent;
        private String thumbnailUrl;
        private int videoThumbnailHigh;
        private int videoThumbnailWidth;

        public String getAccountIcon() { return accountIcon; }
        public String getAccountId() { return accountId; }
        public String getCircleId() { return circleId; }
        public int getCommentCount() { return commentCount; }
        public String getContentType() { return contentType; }
        public int getLikesCount() { return likesCount; }
        public void setLikesCount(int v) { likesCount = v; }
        public String getLikesId() { return likesId; }
        public void setLikesId(String v) { likesId = v; }
        public String getMainPictureUrl() { return mainPictureUrl; }
        public String getNickName() { return nickName; }
        public String getReleaseTime() { return releaseTime; }
        public String getResourceUrl() { return resourceUrl; }
        public String getTextContent() { return textContent; }
        public String getThumbnailUrl() { return thumbnailUrl; }
        public int getVideoThumbnailHigh() { return videoThumbnailHigh; }
        public int getVideoThumbnailWidth() { return videoThumbnailWidth; }
    }

    public static class ImBeautyCircleVOListDTO implements Serializable {
        private String accountId;
        private String circleId;
        private String likesId;

        public String getAccountId() { return accountId; }
        public String getCircleId() { return circleId; }
        public String getLikesId() { return likesId; }
    }
}
