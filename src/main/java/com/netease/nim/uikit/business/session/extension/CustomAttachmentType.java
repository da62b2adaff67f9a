package com.netease.nim.uikit.business.session.extension;

/**
 * Wire codes of the custom messages ("type" of the JSON). The same numbers as the app's own
 * com.welmedor.app.activity.msg.extension.CustomAttachmentType, plus the fork's brand, event and
 * group-share cards. Changing one breaks parsing of messages already sent.
 */
public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
    int RedPacket = 5;
    int OpenedRedPacket = 6;
    int MultiRetweet = 15;

    //名片消息
    int CARD = 20;
    //云笔记消息
    int NOTE = 21;
    //品牌消息
    int BRAND = 22;
    //活动消息
    int EVENT = 23;
    //聊天室自定义消息
    int CHATROOM = 24;
    //分享直播间
    int CHATROOM_SHARE = 25;
    //分享群
    int GROUP_SHARE = 26;
}
