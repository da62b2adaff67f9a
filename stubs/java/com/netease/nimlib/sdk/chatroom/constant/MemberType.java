// Stand-in for the NetEase NIM SDK: role of a chat room member.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST, NORMAL, ADMIN, CREATOR
}
