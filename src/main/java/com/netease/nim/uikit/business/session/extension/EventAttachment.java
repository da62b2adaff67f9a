/*
 * Carries one shared event as a custom message of type 23: five string fields for id, name,
 * address, time and image, copied between the fields and the message's "data" object.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 活动消息: a shared event.
 */
public class EventAttachment extends CustomAttachment {

    /**
     * Wire key names shared by sender and receiver; renaming one leaves that field null when
     * reading messages packed under the old name.
     */
    private static final String KEY_ACTIVITYID = "activityId";
    private static final String KEY_ACTIVITYNAME = "activityName";
    private static final String KEY_ACTIVITYADDR = "activityAddr";
    private static final String KEY_ACTIVITYTIME = "activityTime";
    private static final String KEY_ACTIVITYIMGURL = "activityImgUrl";

    private String activityId;
    private String activityName;
    private String activityAddr;
    private String activityTime;
    private String activityImgUrl;

    public EventAttachment() {
        super(CustomAttachmentType.EVENT);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString yields null for an absent key and the text of any other value type, so a
        // numeric activityId still arrives as a string.
        this.activityId = data.getString(KEY_ACTIVITYID);
        this.activityName = data.getString(KEY_ACTIVITYNAME);
        this.activityAddr = data.getString(KEY_ACTIVITYADDR);
        // The time is kept as the sender's text, unparsed, in whatever format the sender used.
        this.activityTime = data.getString(KEY_ACTIVITYTIME);
        this.activityImgUrl = data.getString(KEY_ACTIVITYIMGURL);
    }

    @Override
    protected JSONObject packData() {
        // Built fresh on each call, so toJson always reflects the current setter values; null
        // fields are left out of the JSON text by fastjson's default serialization.
        JSONObject data = new JSONObject();
        data.put(KEY_ACTIVITYID, this.activityId);
        data.put(KEY_ACTIVITYNAME, this.activityName);
        data.put(KEY_ACTIVITYADDR, this.activityAddr);
        data.put(KEY_ACTIVITYTIME, this.activityTime);
        data.put(KEY_ACTIVITYIMGURL, this.activityImgUrl);
        return data;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityAddr() {
        return activityAddr;
    }

    public void setActivityAddr(String activityAddr) {
        this.activityAddr = activityAddr;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }
}
