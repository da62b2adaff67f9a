/*
 * Carries one shared group as a custom message of type 26: id, name, icon, mark and invitation
 * code strings copied between the fields and the message's "data" object.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享群: a shared group. Group mark "1" is a NIM team, "2" a group of the app's own IM.
 */
public class GroupShareAttachment extends CustomAttachment {

    /**
     * Wire key names; a rename stops messages already sent from filling that field.
     */
    private static final String KEY_GROUPID = "groupId";
    private static final String KEY_GROUPNAME = "groupName";
    private static final String KEY_GROUPICON = "groupIcon";
    private static final String KEY_GROUPMARK = "groupMark";
    private static final String KEY_INVITATIONCODE = "invitationCode";

    private String groupId;
    private String groupName;
    private String groupIcon;
    /**
     * Kept as a string, so a sender's numeric 1 and the string "1" read back the same through
     * getString.
     */
    private String groupMark;
    private String invitationCode;

    public GroupShareAttachment() {
        super(CustomAttachmentType.GROUP_SHARE);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Absent keys leave the matching field null, so a group shared without an invitation code
        // parses with invitationCode null.
        this.groupId = data.getString(KEY_GROUPID);
        this.groupName = data.getString(KEY_GROUPNAME);
        this.groupIcon = data.getString(KEY_GROUPICON);
        this.groupMark = data.getString(KEY_GROUPMARK);
        this.invitationCode = data.getString(KEY_INVITATIONCODE);
    }

    @Override
    protected JSONObject packData() {
        // A null invitationCode, or any other null field, is dropped from the JSON text by
        // fastjson's default serialization rather than sent as null.
        JSONObject data = new JSONObject();
        data.put(KEY_GROUPID, this.groupId);
        data.put(KEY_GROUPNAME, this.groupName);
        data.put(KEY_GROUPICON, this.groupIcon);
        data.put(KEY_GROUPMARK, this.groupMark);
        data.put(KEY_INVITATIONCODE, this.invitationCode);
        return data;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(String groupMark) {
        this.groupMark = groupMark;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
