// Stand-in for the NetEase NIM SDK: team fields that can be updated.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Introduce, Announcement
}
