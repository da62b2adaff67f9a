// Stand-in for the NetEase NIM SDK: a team (group) as the cloud holds it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;

import java.io.Serializable;

public class Team implements Serializable {
    private final String id;
    private final String creator;
    private String name;
    private String icon;
    private String introduce;
    private String announcement;
    private TeamAllMuteModeEnum muteMode = TeamAllMuteModeEnum.Cancel;

    public Team(String id, String name, String icon, String creator) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.creator = creator;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCreator() {
        return creator;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public TeamAllMuteModeEnum getMuteMode() {
        return muteMode;
    }

    public void setMuteMode(TeamAllMuteModeEnum muteMode) {
        this.muteMode = muteMode;
    }

    public boolean isMyTeam() {
        return LocalServer.account != null
                && NIMClient.getService(TeamService.class).queryTeamMemberBlock(id, LocalServer.account) != null;
    }
}
