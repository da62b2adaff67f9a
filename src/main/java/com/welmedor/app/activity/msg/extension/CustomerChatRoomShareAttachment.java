/*
 * Message type CHATROOM_SHARE that shares a live room by id, name and time, all held as strings.
 * parseData and packData use the same three keys, so a packed object parses back unchanged.
 */
package com.welmedor.app.activity.msg.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享直播间消息
 */
public class CustomerChatRoomShareAttachment extends CustomAttachment {

    private final String KEY_LIVE_ID = "liveId";
    private final String KEY_LIVE_NAME = "liveName";
    private final String KEY_LIVE_TIME = "liveTime";

    private String liveId;
    private String liveName;
    private String liveTime;

    public CustomerChatRoomShareAttachment() {
        super(CustomAttachmentType.CHATROOM_SHARE);
    }


    @Override
    protected void parseData(JSONObject data) {

        // A missing key leaves the matching field null.
        this.liveId = data.getString(KEY_LIVE_ID);
        this.liveName = data.getString(KEY_LIVE_NAME);
        this.liveTime = data.getString(KEY_LIVE_TIME);

    }

    @Override
    protected JSONObject packData() {

        JSONObject data = new JSONObject();

        data.put(KEY_LIVE_ID, this.liveId);
        data.put(KEY_LIVE_NAME, this.liveName);
        data.put(KEY_LIVE_TIME, this.liveTime);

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
