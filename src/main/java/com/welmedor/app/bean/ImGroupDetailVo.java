package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ImGroupDetailVo implements Serializable {
    private String announcementParse;
    private int auditStatus;
    private String groupIntro;
    private String groupMark;
    private String groupName;
    private String iconUrl;
    private String invitationCode;
    private String invitationQrCodeUrl;

    public String getAnnouncementParse() { return announcementParse; }
    public int getAuditStatus() { return auditStatus; }
    public String getGroupIntro() { return groupIntro; }
    public String getGroupMark() { return groupMark; }
    public String getGroupName() { return groupName; }
    public String getIconUrl() { return iconUrl; }
    public String getInvitationCode() { return invitationCode; }
    public String getInvitationQrCodeUrl() { return invitationQrCodeUrl; }
}
