/*
 * Holds the details of one activity as read from the server response, and only exposes getters. It
 * implements the adapter library's MultiItemEntity, so a multi-type list adapter can call
 * getItemType to choose a row layout. getItemType and getActivityType both return the same type
 * field.
 */
package com.welmedor.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** Response bean; property names follow the server's JSON keys. */
public class ActivityDetailVO implements MultiItemEntity {
    /** 1 an event, 2 a live broadcast (the row layout). */
    private int type;
    private String activityTime;
    private String address;
    private String briefIntroduction;
    /**
     * A primitive int, so a missing key reads as 0 rather than null.
     */
    private int customerType;
    private String friendlyTips;
    private String id;
    private String imgUrl;
    private String joinAuth;
    /**
     * Boxed, so it stays null when the response omits it. Unboxing it to compare with a number
     * throws unless it is checked for null first.
     */
    private Integer liveFlag;
    private String name;
    private String process;
    private String progressDesc;
    private String progressStatus;
    private String shareAddress;
    private String shareTime;
    private String sharedLinkUrl;
    private String signupEndTime;
    private String signupStartTime;
    private String signupStatus;
    private String signupStatusDesc;

    public String getActivityTime() { return activityTime; }
    public String getAddress() { return address; }
    public String getBriefIntroduction() { return briefIntroduction; }
    public int getCustomerType() { return customerType; }
    public String getFriendlyTips() { return friendlyTips; }
    public String getId() { return id; }
    public String getImgUrl() { return imgUrl; }
    public String getJoinAuth() { return joinAuth; }
    public Integer getLiveFlag() { return liveFlag; }
    public String getName() { return name; }
    public String getProcess() { return process; }
    public String getProgressDesc() { return progressDesc; }
    public String getProgressStatus() { return progressStatus; }
    public String getShareAddress() { return shareAddress; }
    public String getShareTime() { return shareTime; }
    public String getSharedLinkUrl() { return sharedLinkUrl; }
    public String getSignupEndTime() { return signupEndTime; }
    public String getSignupStartTime() { return signupStartTime; }
    public String getSignupStatus() { return signupStatus; }
    public String getSignupStatusDesc() { return signupStatusDesc; }

    /**
     * A multi-item adapter calls this to pick the row layout for this entry. Values other than the
     * ones the adapter registers have no layout.
     */
    @Override
    public int getItemType() { return type; }
    /**
     * Reads the same field as getItemType, so both always agree.
     */
    public int getActivityType() { return type; }
}
