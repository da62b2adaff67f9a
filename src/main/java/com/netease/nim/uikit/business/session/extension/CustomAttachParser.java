/*
 * Turns the JSON text of a received custom message back into an attachment, and builds that text
 * for sending. parse picks the class by the "type" code and hands the "data" object to fromJson.
 * packData is called by CustomAttachment.toJson, so both directions use the same two keys.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * The parser to register with MsgService: reads {"type": int, "data": {...}} into the attachment
 * class of that type. Types it does not know (the live-room text message) go to the app's own
 * com.welmedor.app.activity.msg.extension.CustomAttachParser. Malformed JSON gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns an Integer, so a missing "type" makes the unboxing throw; the
            // catch below turns that into a null result.
            int type = object.getInteger(KEY_TYPE);
            CustomAttachment attachment;
            switch (type) {
                case CustomAttachmentType.CARD:
                    attachment = new CardAttachment();
                    break;
                case CustomAttachmentType.NOTE:
                    attachment = new NoteAttachment();
                    break;
                case CustomAttachmentType.BRAND:
                    attachment = new BrandAttachment();
                    break;
                case CustomAttachmentType.EVENT:
                    attachment = new EventAttachment();
                    break;
                case CustomAttachmentType.CHATROOM_SHARE:
                    attachment = new CustomerChatRoomShareAttachment();
                    break;
                case CustomAttachmentType.GROUP_SHARE:
                    attachment = new GroupShareAttachment();
                    break;
                // Code 3 is handled here; only codes not listed in this switch reach the fallback
                // parser.
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                default:
                    // The fallback parses the raw string again, not the object already read, and
                    // its result is returned as is, null included.
                    return new com.welmedor.app.activity.msg.extension.CustomAttachParser().parse(json);
            }
            // A missing "data" object passes null, which fromJson ignores, so every field keeps
            // its default.
            attachment.fromJson(object.getJSONObject(KEY_DATA));
            return attachment;
        } catch (Exception e) {
            // A failure inside a subclass's parseData or inside the fallback parser also ends
            // here, as null.
            return null;
        }
    }

    /**
     * The "data" key is left out when data is null.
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
