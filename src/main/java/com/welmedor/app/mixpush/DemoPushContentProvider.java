/*
 * Supplies NIM with extra push data for each outgoing message, so that tapping the notification
 * can lead back to its conversation. getPushPayload builds a map with the session type, the
 * session id (the team id for team chats, the sender's account for one-to-one chats) and JSON
 * blocks under hwField and oppoField that carry the same id and type. No custom push text is
 * supplied.
 */
package com.welmedor.app.mixpush;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.library.util.XLog;
import com.welmedor.app.activity.MainActivity;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网易云信 mixPush provider
 */

public class DemoPushContentProvider implements CustomPushContentProvider {
    private static final String TAG = "DemoPushContentProvider";

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        return getPayload(message);
    }

    /**
     * A null message gives null. Otherwise the map always holds sessionType, holds hwField and
     * oppoField unless building their JSON fails, and holds sessionID only when an id was found.
     */
    private Map<String, Object> getPayload(IMMessage message) {
        XLog.e(TAG, "sssss");
        if (message == null) {
            return null;
        }
        HashMap<String, Object> payload = new HashMap<>();
        // Stays empty for session types other than team and one-to-one, so sessionID is then left
        // out while both JSON blocks still receive an empty id.
        String sessionId = "";
        int sessionType = message.getSessionType().getValue();

        payload.put("sessionType", sessionType);
        // Example: a one-to-one message from account abc gives sessionID abc, and a team message
        // gives the team's session id.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            sessionId = message.getSessionId();
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            sessionId = message.getFromAccount();
        }
        if (!TextUtils.isEmpty(sessionId)) {
            payload.put("sessionID", sessionId);
        }
        setHwField(payload, sessionType, sessionId);
        setOppoField(payload, sessionType, sessionId);
        return payload;
    }

    /**
     * hw define
     *
     * @param payload
     * @param sessionType
     */
    private void setHwField(Map<String, Object> payload, int sessionType, String sessionId) {
        // Builds a view intent whose deep-link URI carries the session, for example
        // sessionID=abc&sessionType= followed by the type value. It is flagged CLEAR_TOP and then
        // serialized into an intent-scheme URI string.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = String.format("pushscheme://com.huawei.codelabpush/deeplink?sessionID=%s&sessionType=%s",
                sessionId, sessionType);
        intent.setData(Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 通过Intent.URI_INTENT_SCHEME协议来生成动作
        String uriString = intent.toUri(Intent.URI_INTENT_SCHEME);
        JSONObject json = new JSONObject();
        JSONObject hwField = new JSONObject();
        try {
            // Resulting shape: hwField = {click_action: {type: 1, intent: <uri string>}}. On
            // JSONException hwField is left out and the payload is still returned.
            json.putOpt("type", 1).putOpt("intent", uriString);
            hwField.putOpt("click_action",json);
            payload.put("hwField", hwField);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * oppo define
     *
     * @param payload
     * @param sessionType
     */
    private void setOppoField(HashMap<String, Object> payload, int sessionType, String sessionId) {
        JSONObject oppoField = new JSONObject();
        try {
            // Fixed channel and click values, with sessionID and sessionType copied into this
            // block as well; if JSON building fails, oppoField is left out.
            oppoField.putOpt("channel_id", "nim_message_channel_001");
            oppoField.putOpt("click_action_type", 5);
            oppoField.putOpt("click_action_activity", "com.oppo.codelabpush.intent.action.test");
            oppoField.putOpt("sessionID", sessionId);
            oppoField.putOpt("sessionType", sessionType);
            payload.put("oppoField", oppoField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * vivo define
     *
     * @param payload
     * @param sessionType
     */
    private void setVivoField(HashMap<String, Object> payload, int sessionType, String sessionId) {
        JSONObject vivoField = new JSONObject();
        try {
            vivoField.putOpt("classification", 1); //1-运营消息，0-系统消息
            vivoField.putOpt("skipType", 4);
            vivoField.putOpt("skipContent", getIntentUri(new Intent(DemoCache.getContext(),
                    MainActivity.class), sessionType, sessionId));

            payload.put("vivoField", vivoField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Object getIntentUri(Intent intent, int sessionType, String sessionId) {
        String scheme = String.format("pushscheme://com.huawei.codelabpush/deeplink?sessionID=%s&sessionType=%s",
                sessionId, sessionType);
        intent.setData(Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置任务栈
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

}
