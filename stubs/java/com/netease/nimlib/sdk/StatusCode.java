// Stand-in for the NetEase NIM SDK: online status of the client (and of a chat room).
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT, PWD_ERROR
}
