// Stand-in for the NetEase NIM SDK: kinds of system message (friend and team requests).
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam, RejectTeamApply, TeamInvite, DeclineTeamInvite, AddFriend
}
