package com.welmedor.app.imtest_logic.util;

import com.google.gson.Gson;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.manager.UserInfoManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

/** Builds outgoing own-IM messages; IMHelper.sendMsg sends them and the ack is matched by appKey. */
public class MessageHelper {

    private static IMsg base(String sessionId, int sessionType, int messageType) {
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
        IMsg msg = base(sessionId, sessionType, 1);
        msg.setMessageContent(text);
        return msg;
    }

    public static IMsg createAitIMsg(String sessionId, int sessionType, String text, boolean aitAll, List<String> accounts) {
        IMsg msg = base(sessionId, sessionType, 6);
        IMsg.AitDTO ait = new IMsg.AitDTO();
        ait.setAll(aitAll);
        ait.setAccountIds(accounts);
        ait.setContent(text);
        msg.setAtContent(ait);
        return msg;
    }

    public static IMsg createVoiceIMsg(String sessionId, int sessionType, File file, int duration) {
        IMsg msg = base(sessionId, sessionType, 4);
        IMsg.VoiceDTO voice = new IMsg.VoiceDTO();
        voice.setVoiceUrl(file.getAbsolutePath());
        voice.setLength(duration);
        msg.setVoiceContent(voice);
        return msg;
    }

    public static IMsg createCardIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 5);
        msg.setCardContent(new Gson().fromJson(json, IMsg.Card.class));
        return msg;
    }

    public static IMsg createEventIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 16);
        msg.setShareActivity(new Gson().fromJson(json, IMsg.Event.class));
        return msg;
    }

    public static IMsg createBrandIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 17);
        msg.setShareBrand(new Gson().fromJson(json, IMsg.Brand.class));
        return msg;
    }

    public static IMsg createCircleIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 18);
        msg.setShareCircle(new Gson().fromJson(json, IMsg.Circle.class));
        return msg;
    }

    public static IMsg createLiveIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 19);
        msg.setShareLive(new Gson().fromJson(json, IMsg.Live.class));
        return msg;
    }

    public static IMsg createGroupShareIMsg(String sessionId, int sessionType, String json) {
        IMsg msg = base(sessionId, sessionType, 20);
        msg.setShareGroup(new Gson().fromJson(json, IMsg.ShareGroup.class));
        return msg;
    }
}
