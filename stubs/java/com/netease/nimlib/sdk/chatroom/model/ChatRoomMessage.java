// Stand-in for the NetEase NIM SDK: a chat room message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    public ChatRoomMessage(String roomId, String fromAccount, String content, MsgAttachment attachment) {
        super(roomId, SessionTypeEnum.ChatRoom, fromAccount, content, attachment);
    }

    @Override
    protected IMMessage newCopy(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount,
                                String content) {
        return new ChatRoomMessage(sessionId, fromAccount, content, null);
    }
}
