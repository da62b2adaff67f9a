// Stand-in for the NetEase NIM SDK: result codes.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EPASSWORD = 302;
    int RES_ENONEXIST = 404;
    int RES_EPARAM = 414;
    int RES_EXCEPTION = 1000;
    int RES_CHATROOM_BLACKLIST = 13003;
    int RES_CHATROOM_MUTED = 13004;
    int RES_CHATROOM_ROOM_MUTED = 13006;
}
