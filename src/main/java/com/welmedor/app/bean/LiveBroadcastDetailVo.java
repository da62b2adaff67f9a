package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LiveBroadcastDetailVo implements Serializable {
    private Integer adminFlag;
    private String announcement;
    private int appointmentFlag;
    private String backgroundPictureUrl;
    private String chatRoomId;
    private String id;
    private Integer liveFlag;
    private String liveUrl;
    private String name;
    private Integer playTime;
    private String progressDesc;
    private Integer progressStatus;
    private String shareTime;
    private String sharedLinkUrl;
    private String speaker;
    private String speakerIcon;

    public Integer getAdminFlag() { return adminFlag; }
    public String getAnnouncement() { return announcement; }
    public int getAppointmentFlag() { return appointmentFlag; }
    public String getBackgroundPictureUrl() { return backgroundPictureUrl; }
    public String getChatRoomId() { return chatRoomId; }
    public String getId() { return id; }
    public Integer getLiveFlag() { return liveFlag; }
    public String getLiveUrl() { return liveUrl; }
    public String getName() { return name; }
    public Integer getPlayTime() { return playTime; }
    public String getProgressDesc() { return progressDesc; }
    public Integer getProgressStatus() { return progressStatus; }
    public String getShareTime() { return shareTime; }
    public String getSharedLinkUrl() { return sharedLinkUrl; }
    public String getSpeaker() { return speaker; }
    public String getSpeakerIcon() { return speakerIcon; }
}
