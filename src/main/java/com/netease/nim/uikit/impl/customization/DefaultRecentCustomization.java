package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.business.session.extension.CustomAttachmentType;

/**
 * Digest text of a custom message by its type code: the text sent along with the message, shown
 * in the recent-contacts list.
 */
public class DefaultRecentCustomization {

    public static String getCustomMsgDigest(int type) {
        switch (type) {
            case CustomAttachmentType.CARD:
                return "[名片消息]";
            case CustomAttachmentType.NOTE:
                return "[笔记]";
            case CustomAttachmentType.BRAND:
                return "[品牌]";
            case CustomAttachmentType.EVENT:
                return "[活动]";
            case CustomAttachmentType.CHATROOM_SHARE:
                return "[直播]";
            case CustomAttachmentType.GROUP_SHARE:
                return "[群名片]";
            case CustomAttachmentType.Sticker:
                return "[贴图]";
            default:
                return "[自定义消息]";
        }
    }
}
