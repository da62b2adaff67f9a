// Stand-in for the NetEase NIM SDK: teams, their members, fields and mute state.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class here, where in the SDK TeamService is an interface reached through NIMClient.getService.
 */
public class TeamService {
    static final int NOT_EXIST = 803, NOT_MEMBER = 802, NO_RIGHT = 802, MUTED = 806;
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Map<String, TeamMember>> members = new LinkedHashMap<>();

    /** Server side: creates a team owned by its creator, with the given other members. */
    public synchronized Team createTeam(String tid, String name, String icon, String owner, List<String> accounts) {
        Team team = new Team(tid, name, icon, owner);
        teams.put(tid, team);
        Map<String, TeamMember> map = new LinkedHashMap<>();
        map.put(owner, new TeamMember(tid, owner, TeamMemberType.Owner));
        for (String account : accounts) {
            if (!map.containsKey(account)) {
                map.put(account, new TeamMember(tid, account, TeamMemberType.Normal));
            }
        }
        members.put(tid, map);
        return team;
    }

    /** Server side: adds an account to a team, or changes its role. */
    public synchronized void addMember(String tid, String account, TeamMemberType type) {
        Map<String, TeamMember> map = members.get(tid);
        if (map != null) {
            map.put(account, new TeamMember(tid, account, type));
        }
    }

    public synchronized Team queryTeamBlock(String tid) {
        return tid == null ? null : teams.get(tid);
    }

    public synchronized TeamMember queryTeamMemberBlock(String tid, String account) {
        Map<String, TeamMember> map = tid == null ? null : members.get(tid);
        return map == null || account == null ? null : map.get(account);
    }

    public synchronized List<String> memberAccounts(String tid) {
        Map<String, TeamMember> map = members.get(tid);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.keySet());
    }

    /** The logged-in account's teams. */
    public synchronized InvocationFuture<List<Team>> queryTeamList() {
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            if (queryTeamMemberBlock(team.getId(), LocalServer.account) != null) {
                list.add(team);
            }
        }
        return InvocationFuture.success(list);
    }

    public synchronized InvocationFuture<Team> searchTeam(String tid) {
        Team team = teams.get(tid);
        return team != null ? InvocationFuture.success(team) : InvocationFuture.failed(NOT_EXIST);
    }

    /** Owners and managers may change fields. */
    public synchronized InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        Team team = teams.get(tid);
        if (team == null) {
            return InvocationFuture.failed(NOT_EXIST);
        }
        TeamMember me = queryTeamMemberBlock(tid, LocalServer.account);
        if (me == null || me.getType() == TeamMemberType.Normal) {
            return InvocationFuture.failed(NO_RIGHT);
        }
        String text = value == null ? null : value.toString();
        switch (field) {
            case Name:
                team.setName(text);
                break;
            case ICON:
                team.setIcon(text);
                break;
            case Introduce:
                team.setIntroduce(text);
                break;
            default:
                // In this stub, any field other than Name, ICON and Introduce is stored as the
                // announcement, unlike the SDK, which updates the field named.
                team.setAnnouncement(text);
                break;
        }
        return InvocationFuture.success(null);
    }

    /** Owners and managers may mute the normal members. */
    public synchronized InvocationFuture<Void> muteAllTeamMember(String tid, boolean mute) {
        TeamMember me = queryTeamMemberBlock(tid, LocalServer.account);
        if (me == null || me.getType() == TeamMemberType.Normal) {
            return InvocationFuture.failed(teams.containsKey(tid) ? NO_RIGHT : NOT_EXIST);
        }
        teams.get(tid).setMuteMode(mute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel);
        return InvocationFuture.success(null);
    }

    /** Whether an account may send into a team now: a response code. */
    public synchronized int checkSend(String tid, String account) {
        Team team = teams.get(tid);
        if (team == null) {
            return NOT_EXIST;
        }
        TeamMember member = queryTeamMemberBlock(tid, account);
        if (member == null) {
            return NOT_MEMBER;
        }
        TeamAllMuteModeEnum mode = team.getMuteMode();
        boolean muted = mode == TeamAllMuteModeEnum.MuteALL && member.getType() != TeamMemberType.Owner
                || mode == TeamAllMuteModeEnum.MuteNormal && member.getType() == TeamMemberType.Normal;
        return muted ? MUTED : 200;
    }
}
