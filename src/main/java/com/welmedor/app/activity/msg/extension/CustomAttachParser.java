/*
 * Turns a JSON envelope of the form {"type":n,"data":{...}} into the CustomAttachment subclass
 * that matches n, and builds the same envelope in packData, which CustomAttachment.toJson calls.
 * Parsing and packing share the type and data keys, so an attachment packed here parses back to
 * the same class.
 */
package com.welmedor.app.activity.msg.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        // Stays null for an unknown type, and null is returned.
        CustomAttachment attachment = null;
        // Any exception is swallowed; if it occurs after an attachment is created, that partly
        // filled object is still returned.
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type makes getInteger return null, and unboxing it throws, so the method
            // ends in the catch with null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // For example {"type":21,"data":{"content":"x"}} yields a NoteAttachment whose content
            // is "x".
            switch (type) {

                case CustomAttachmentType.CARD:
                    attachment = new CardAttachment();
                    break;

                case CustomAttachmentType.NOTE:
                    attachment = new NoteAttachment();
                    break;

                // 聊天室自定义消息
                case CustomAttachmentType.CHATROOM:
                    attachment = new CustomerChatRoomAttachment();
                    break;
                //分享直播间
                case CustomAttachmentType.CHATROOM_SHARE:
                    attachment = new CustomerChatRoomShareAttachment();
                    break;

                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
        }
        return attachment;
    }

    /**
     * With null data the envelope holds only the type, e.g. {"type":20}; parsing it then passes
     * null to fromJson, which skips parseData.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
