// Stand-in for the NetEase NIM SDK: turns the JSON of a received custom message into its payload.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
