package com.welmedor.app.imtest_logic.util;

import com.welmedor.app.imtest_logic.bean.IMsg;

/**
 * One-line summary of an own IM message, shown in the session list and stored as its text.
 */
public class DigestUtil {

    public static String getDefaultDigest(IMsg msg) {
        switch (msg.getMessageType()) {
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            case 4:
                return "[视频]";
            case 5:
                return "[名片]";
            case 16:
                return "[活动]";
            case 17:
                return "[品牌]";
            case 18:
                return "[笔记]";
            case 19:
                return "[直播]";
            case 20:
                return "[群聊]";
            default:
                return msg.getMessageContent() == null ? "" : msg.getMessageContent();
        }
    }
}
