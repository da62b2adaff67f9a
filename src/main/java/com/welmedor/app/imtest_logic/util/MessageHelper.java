package com.welmedor.app.imtest_logic.util;

import com.google.gson.Gson;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.manager.UserInfoManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Builds outgoing own-IM messages: from the signed-in account to the session, sent status 0 (the
 * server's ack sets 1), read, with a fresh app key that the ack is matched on. Payloads of the
 * share and card types come as the JSON of their IMsg part.
 */
public class MessageHelper {
    private static final Gson GSON = new Gson();

    private static IMsg create(String sessionId, int sessionType, int messageType) {
        IMsg msg = new IMsg();
        msg.setAppKey(UUID.randomUUID().toString());
        msg.setSessionType(sessionType);
        msg.setMessageType(messageType);
        msg.setFrom(Long.parseLong(UserInfoManager.getInstance().getId()));
        msg.setTo(Long.parseLong(sessionId));
        msg.setMessageTime(System.currentTimeMillis());
        msg.setMsgSendStatus(0);
        msg.setMsgReadStatus(1);
        return msg;
    }

    public static IMsg createTextIMsg(String sessionId, int sessionType, String text) {
        IMsg msg = create(sessionId, sessionType, 1);
        msg.setMessageContent(text);
        return msg;
    }

    public static IMsg createAitIMsg(String sessionId, int sessionType, String text, boolean aitAll, List<String> accounts) {
        IMsg msg = create(sessionId, sessionType, 6);
        IMsg.AitDTO ait = new IMsg.AitDTO();
        ait.setAll(aitAll);
        ait.setAccountIds(accounts);
        ait.setContent(text);
        msg.setAtContent(ait);
        msg.setMessageContent(text);
        return msg;
    }

    /** The voice URL is set once the file is uploaded. */
    public static IMsg createVoiceIMsg(String sessionId, int sessionType, File file, int seconds) {
        IMsg msg = create(sessionId, sessionType, 2);
        IMsg.VoiceDTO voice = new IMsg.VoiceDTO();
        voice.setLength(seconds);
        voice.setIsPlayed(1);
        voice.setVoiceUrl(file.getAbsolutePath());
        msg.setVoiceContent(voice);
        msg.setMessageContent(DigestUtil.getDefaultDigest(msg));
        return msg;
    }

    /** The image URLs are set once the file is uploaded; until then it shows from the file. */
    public static IMsg createImageIMsg(String sessionId, int sessionType, File file) {
        IMsg msg = create(sessionId, sessionType, 3);
        IMsg.ImageDTO image = new IMsg.ImageDTO();
        image.setLocalImageUrl(file.getAbsolutePath());
        msg.setImageContent(image);
        return digest(msg);
    }

    /** The video and cover URLs are set once the file is uploaded; my own copy plays from the file. */
    public static IMsg createVideoIMsg(String sessionId, int sessionType, File file, int seconds) {
        IMsg msg = create(sessionId, sessionType, 4);
        IMsg.VideoDTO video = new IMsg.VideoDTO();
        video.setLocalVideoUrl(file.getAbsolutePath());
        video.setLength(seconds);
        msg.setVideoContent(video);
        return digest(msg);
    }

    private static IMsg digest(IMsg msg) {
        msg.setMessageContent(DigestUtil.getDefaultDigest(msg));
        return msg;
    }

    public static IMsg createCardIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 5);
        msg.setCardContent(GSON.fromJson(json, IMsg.Card.class));
        return digest(msg);
    }

    public static IMsg createEventIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 16);
        msg.setShareActivity(GSON.fromJson(json, IMsg.Event.class));
        return digest(msg);
    }

    public static IMsg createBrandIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 17);
        msg.setShareBrand(GSON.fromJson(json, IMsg.Brand.class));
        return digest(msg);
    }

    public static IMsg createCircleIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 18);
        msg.setShareCircle(GSON.fromJson(json, IMsg.Circle.class));
        return digest(msg);
    }

    public static IMsg createLiveIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 19);
        msg.setShareLive(GSON.fromJson(json, IMsg.Live.class));
        return digest(msg);
    }

    public static IMsg createGroupShareIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = create(sessionId, sessionType, 20);
        msg.setShareGroup(GSON.fromJson(json, IMsg.ShareGroup.class));
        return digest(msg);
    }
}
