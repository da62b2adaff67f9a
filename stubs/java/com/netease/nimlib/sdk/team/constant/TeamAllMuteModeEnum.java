// Stand-in for the NetEase NIM SDK: whole-team mute modes (MuteNormal mutes normal members,
// MuteALL everyone but the owner).
package com.netease.nimlib.sdk.team.constant;

public enum TeamAllMuteModeEnum {
    Cancel, MuteNormal, MuteALL
}
