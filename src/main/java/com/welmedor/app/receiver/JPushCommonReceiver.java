/*
 * Receives JPush custom messages and turns a message whose text is exactly "2" into an EventBus
 * event that tells subscribers a payload is waiting on the server. Any other message is only
 * logged.
 */
package com.welmedor.app.receiver;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.base.library.util.XLog;
import com.welmedor.app.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class JPushCommonReceiver extends JPushMessageReceiver {
    private final static String TAG = "JPushCommonReceiver";
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        XLog.i(TAG, "极光推送消息来了");
        // The comparison is exact and case sensitive, so "2 " or "02" posts nothing.
        if(customMessage.message.equals("2")){
            sendPayloadMsg();
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {

    }

    private void sendPayloadMsg() {
        // Subscribers pick this event out by its tag string, so the tag must match what they check
        // for.
        MessageEvent messageEvent = new MessageEvent("msg_payload_form_server");
        EventBus.getDefault().post(messageEvent);
    }
}
