/*
 * Carries one shared note as a custom message of type 21: avatar, text content and id as strings,
 * plus an int content type, copied between the fields and the "data" object.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 笔记消息: a shared note. Content type 1 is a text-only note (no picture).
 * The avatar is stored under "avatarUrl", as in the app's own copy.
 */
public class NoteAttachment extends CustomAttachment {

    private static final String KEY_AVATAR = "avatarUrl";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";
    private static final String KEY_CONTENTTYPE = "contentType";

    private String avatar;
    private String content;
    private String id;
    /**
     * Zero when absent, because getIntValue returns 0 for a missing or null key; the string fields
     * stay null instead.
     */
    private int contentType;

    public NoteAttachment() {
        super(CustomAttachmentType.NOTE);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.avatar = data.getString(KEY_AVATAR);
        this.content = data.getString(KEY_CONTENT);
        this.id = data.getString(KEY_ID);
        // A string value such as "1" is converted by fastjson to the number 1.
        this.contentType = data.getIntValue(KEY_CONTENTTYPE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_AVATAR, this.avatar);
        data.put(KEY_CONTENT, this.content);
        data.put(KEY_ID, this.id);
        // Always written, as a number, since an int is never null; a note whose type was never set
        // goes out with contentType 0.
        data.put(KEY_CONTENTTYPE, this.contentType);
        return data;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
