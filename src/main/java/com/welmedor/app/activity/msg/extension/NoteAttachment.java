/*
 * Note message of type NOTE carrying an avatar URL, content and id as strings. parseData and
 * packData use the same three keys in both directions.
 */
package com.welmedor.app.activity.msg.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 笔记消息
 */
public class NoteAttachment extends CustomAttachment {

    /**
     * The avatar field travels under the JSON name "avatarUrl", not "avatar".
     */
    private static final String KEY_AVATAR = "avatarUrl";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";

    private String avatar;
    private String content;
    private String id;


    public NoteAttachment() {
        super(CustomAttachmentType.NOTE);
    }


    @Override
    protected void parseData(JSONObject data) {
        // Keys absent from data leave their fields null.
        this.avatar = data.getString(KEY_AVATAR);
        this.content = data.getString(KEY_CONTENT);
        this.id = data.getString(KEY_ID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_AVATAR, this.avatar);
        data.put(KEY_CONTENT, this.content);
        data.put(KEY_ID, this.id);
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
}
