/*
 * Wraps the list of likes on a circle post. Each nested ImCircleLikesVOListDTO carries the liker's
 * name and icon plus a summary of the post.
 */
package com.welmedor.app.bean;

import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class CircleLikesVo {
    /**
     * Null when the response omits it.
     */
    private List<ImCircleLikesVOListDTO> imCircleLikesVOList;

    public List<ImCircleLikesVOListDTO> getImCircleLikesVOList() { return imCircleLikesVOList; }

    public static class ImCircleLikesVOListDTO {
        private String likesId;
        private String accountIcon;
        /**
         * A primitive, so a missing value reads as 0.
         */
        private int contentType;
        private String mainPictureUrl;
        private String nickName;
        private String releaseTime;
        private String textContent;

        public String getLikesId() { return likesId; }
        public String getAccountIcon() { return accountIcon; }
        public int getContentType() { return contentType; }
        public String getMainPictureUrl() { return mainPictureUrl; }
        public String getNickName() { return nickName; }
        public String getReleaseTime() { return releaseTime; }
        public String getTextContent() { return textContent; }
    }
}
