// Stand-in for the NetEase NIM SDK: a message. The sender keeps the attachment object it built;
// the stored copy carries the JSON and the attachment parsed back by the registered parser.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * A class with a public constructor here, where in the SDK IMMessage is an interface and messages
 * are made through MessageBuilder.
 */
public class IMMessage implements Serializable {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private MsgAttachment attachment;
    private String attachStr;
    private long time;
    private Map<String, Object> remoteExtension;
    private String pushContent;
    private Map<String, Object> pushPayload;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content,
                     MsgAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, fromAccount, content, attachment);
    }

    private IMMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount,
                      String content, MsgAttachment attachment) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
        this.time = System.currentTimeMillis();
    }

    /**
     * The copy the cloud hands out, seen from a session: the JSON is frozen and parsed again by the
     * registered parser.
     */
    public IMMessage stored(MsgAttachmentParser parser, String sessionId) {
        IMMessage copy = newCopy(uuid, sessionId, sessionType, fromAccount, content);
        copy.attachStr = getAttachStr();
        copy.attachment = copy.attachStr == null ? null
                : parser != null ? parser.parse(copy.attachStr) : attachment;
        copy.time = time;
        copy.remoteExtension = remoteExtension;
        copy.pushContent = pushContent;
        copy.pushPayload = pushPayload;
        return copy;
    }

    protected IMMessage newCopy(String uuid, String sessionId, SessionTypeEnum sessionType,
                                String fromAccount, String content) {
        return new IMMessage(uuid, sessionId, sessionType, fromAccount, content, null);
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getAttachStr() {
        return attachStr != null ? attachStr : attachment != null ? attachment.toJson(false) : null;
    }

    public long getTime() {
        return time;
    }

    public boolean isMine() {
        return fromAccount != null && fromAccount.equals(LocalServer.account);
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }
}
