// Stand-in for the NetEase NIM SDK: role of a team member.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner, Manager
}
