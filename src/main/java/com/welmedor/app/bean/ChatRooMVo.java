/*
 * Wraps a chat-room custom message whose fields sit under a single data object. Every Data field
 * is a String.
 */
package com.welmedor.app.bean;

/** A chat-room custom message payload. */
public class ChatRooMVo {
    /**
     * Null if the payload lacks a data key, so getData() must be null-checked before its fields
     * are read.
     */
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String accountId;
        /**
         * A String, so any check against it must use equals rather than a numeric comparison.
         */
        private String admin;
        private String avatarUrl;
        private String company;
        private String introduce;
        private String name;
        private String position;
        private String textContent;
        /**
         * Also a String; compare it with equals.
         */
        private String textType;

        public String getAccountId() { return accountId; }
        public String getAdmin() { return admin; }
        public String getAvatarUrl() { return avatarUrl; }
        public String getCompany() { return company; }
        public String getIntroduce() { return introduce; }
        public String getName() { return name; }
        public String getPosition() { return position; }
        public String getTextContent() { return textContent; }
        public String getTextType() { return textType; }
    }
}
