/*
 * Holds one group's display and setting data: its id, name, two icon URLs, intro, announcement
 * object, QR code URL and several int mode and flag fields. There is no logic beyond field access
 * and nothing checks values, so every reference field is null and every int is 0 until something
 * sets it.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * A group of the own IM, as stored in the groupInfo table and returned by the group REST calls.
 */
public class GroupInfo {
    private String groupId;
    private String groupName;
    private String groupIconUrl;
    private String iconUrl;
    private String groupIntro;
    /**
     * Announcement is a nested object, not text, so code that reads its fields needs a null check
     * until it is set.
     */
    private Announcement announcement;
    private String qrCodeUrl;
    private String by;
    /**
     * groupType and the three mode fields are plain ints whose values are not interpreted anywhere
     * in this class.
     */
    private int groupType;
    private int inviteMode;
    private int updateInfoMode;
    private int updateCustomMode;
    private int muteStatus;
    /**
     * isTop and shieldStatus are ints with the same names and type as the fields in Session and
     * UserInfo, so values can be copied between them without conversion.
     */
    private int isTop;
    private int shieldStatus;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupIconUrl() { return groupIconUrl; }
    public void setGroupIconUrl(String groupIconUrl) { this.groupIconUrl = groupIconUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getGroupIntro() { return groupIntro; }
    public void setGroupIntro(String groupIntro) { this.groupIntro = groupIntro; }
    public Announcement getAnnouncement() { return announcement; }
    public void setAnnouncement(Announcement announcement) { this.announcement = announcement; }
    public String getQrCodeUrl() { return qrCodeUrl; }
    public void setQrCodeUrl(String qrCodeUrl) { this.qrCodeUrl = qrCodeUrl; }
    public void setBy(String by) { this.by = by; }
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public int getInviteMode() { return inviteMode; }
    public void setInviteMode(int inviteMode) { this.inviteMode = inviteMode; }
    public int getUpdateInfoMode() { return updateInfoMode; }
    public void setUpdateInfoMode(int updateInfoMode) { this.updateInfoMode = updateInfoMode; }
    public int getUpdateCustomMode() { return updateCustomMode; }
    public void setUpdateCustomMode(int updateCustomMode) { this.updateCustomMode = updateCustomMode; }
    public int getMuteStatus() { return muteStatus; }
    public void setMuteStatus(int muteStatus) { this.muteStatus = muteStatus; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getShieldStatus() { return shieldStatus; }
    public void setShieldStatus(int shieldStatus) { this.shieldStatus = shieldStatus; }
}
