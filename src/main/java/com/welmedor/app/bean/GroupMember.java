/*
 * Represents one selectable person in the pickers, holding account, nickname, avatar, first
 * letter, the NIM team member type and a check state. Every field has a setter, so rows can be
 * built and updated in code.
 */
package com.welmedor.app.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/** A contact or group member row in the pickers; checkStatus 0 = unchecked. */
public class GroupMember {
    private String account;
    private String teamNick;
    private String avatar;
    private String firstLetter;
    /**
     * An enum from the NIM SDK team package. It stays null unless setType is called.
     */
    private TeamMemberType type;
    /**
     * Defaults to 0, so new rows start unchecked. Only 0 is given a meaning by the class comment.
     */
    private int checkStatus;

    /**
     * Leaves every reference field null and checkStatus at 0.
     */
    public GroupMember() {
    }

    /**
     * Leaves firstLetter and type null and checkStatus 0, so they need setting separately.
     */
    public GroupMember(String account, String teamNick, String avatar) {
        this.account = account;
        this.teamNick = teamNick;
        this.avatar = avatar;
    }

    public String getAccount() { return account; }
    public void setAccount(String v) { account = v; }
    public String getTeamNick() { return teamNick; }
    public void setTeamNick(String v) { teamNick = v; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String v) { avatar = v; }
    public String getFirstLetter() { return firstLetter; }
    public void setFirstLetter(String v) { firstLetter = v; }
    public TeamMemberType getType() { return type; }
    public void setType(TeamMemberType v) { type = v; }
    public int getCheckStatus() { return checkStatus; }
    public void setCheckStatus(int v) { checkStatus = v; }
}
