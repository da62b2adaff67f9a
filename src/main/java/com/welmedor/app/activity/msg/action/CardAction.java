/*
 * Chat input action that opens SendMyCardActivity with group mark "1" and turns the returned card
 * into an outgoing message. The result is built as a chat-room custom message when the container's
 * session is a chat room, and as a regular custom message for the current session type otherwise,
 * then sent through the base action.
 */
package com.welmedor.app.activity.msg.action;

import android.app.Activity;
import android.content.Intent;

import com.welmedor.app.activity.msg.SendMyCardActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class CardAction extends BaseAction {

    /**
     * Base code passed through makeRequestCode when the card screen is opened.
     */
    private static final int REQUEST_CODE_CARD = 9;

    private String account;

    public CardAction(int titleId, int iconId) {
        super(titleId, iconId);
    }

    @Override
    public void onClick() {
        int requestCode = makeRequestCode(REQUEST_CODE_CARD);
        // The "1" mark makes the card screen return a CardAttachment object, which the cast in
        // onActivityResult depends on.
        SendMyCardActivity.startActForResult(getActivity(), requestCode, "1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CARD) {

            CardAttachment cardAttachment = (CardAttachment) data.getSerializableExtra("custom_msg_card");

            IMMessage message;

            if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {

                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), cardAttachment);
            } else {
                // The text argument is passed alongside the attachment for the regular message;
                // the chat-room builder takes no such text.
                message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "[名片消息]", cardAttachment);
            }
            // Keeps the sender account of the message just built in the field.
            account = message.getFromAccount();
            sendMessage(message);
        }
    }
}
