/*
 * Carries one shared live room as a custom message of type 25: id, name and time strings read from
 * and written to the "data" object.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享直播间: a shared live room. The keys are those of the app's own copy; liveTime is
 * kept as a plain string.
 */
public class CustomerChatRoomShareAttachment extends CustomAttachment {

    private static final String KEY_LIVEID = "liveId";
    private static final String KEY_LIVENAME = "liveName";
    private static final String KEY_LIVETIME = "liveTime";

    private String liveId;
    private String liveName;
    private String liveTime;

    public CustomerChatRoomShareAttachment() {
        super(CustomAttachmentType.CHATROOM_SHARE);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.liveId = data.getString(KEY_LIVEID);
        this.liveName = data.getString(KEY_LIVENAME);
        // If the sender wrote the time as a number, getString yields its text, so 123 arrives as
        // "123".
        this.liveTime = data.getString(KEY_LIVETIME);
    }

    @Override
    protected JSONObject packData() {
        // Null fields are dropped from the sent JSON text under fastjson's default settings, so a
        // share without liveTime arrives with that key absent.
        JSONObject data = new JSONObject();
        data.put(KEY_LIVEID, this.liveId);
        data.put(KEY_LIVENAME, this.liveName);
        data.put(KEY_LIVETIME, this.liveTime);
        return data;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }
}
