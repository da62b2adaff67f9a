// Stand-in for the NetEase NIM SDK: which chat room members a query returns (ONLINE_NORMAL: online
// members with a role; GUEST: online guests; NORMAL: members with a role, online or not).
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, ONLINE_NORMAL, GUEST
}
