// Stand-in for the NetEase NIM UIKit: teams and members, read from the SDK stand-in.
package com.netease.nim.uikit.api.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamProvider {
    public Team getTeamById(String tid) {
        // This stub asks the SDK directly with a blocking query, whereas the UIKit's team provider
        // answers from its own team cache.
        return NIMClient.getService(TeamService.class).queryTeamBlock(tid);
    }

    public TeamMember getTeamMember(String tid, String account) {
        return NIMClient.getService(TeamService.class).queryTeamMemberBlock(tid, account);
    }

    public void fetchTeamById(String tid, SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                callback.onResult(true, team, 200);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null, code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null, 1000);
            }
        });
    }
}
