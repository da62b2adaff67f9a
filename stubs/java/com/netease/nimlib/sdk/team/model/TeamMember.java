// Stand-in for the NetEase NIM SDK: an account's membership of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

public class TeamMember implements Serializable {
    private final String tid;
    private final String account;
    private TeamMemberType type;
    private String teamNick;

    public TeamMember(String tid, String account, TeamMemberType type) {
        this.tid = tid;
        this.account = account;
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public TeamMemberType getType() {
        return type;
    }

    public void setType(TeamMemberType type) {
        this.type = type;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }
}
