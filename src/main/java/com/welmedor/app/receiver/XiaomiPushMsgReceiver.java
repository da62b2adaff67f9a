/*
 * Acts as the single Xiaomi push receiver and hands each of the five Xiaomi callbacks to two
 * delegate receivers: JPush's Xiaomi plugin receiver and NetEase NIM's MiPushReceiver. Every
 * override passes the same context and message to the JPush delegate first and then to the NetEase
 * one. In this way pass-through messages, notification clicks and arrivals, command results and
 * registration results all reach both SDKs through one receiver.
 */
package com.welmedor.app.receiver;

import android.content.Context;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.netease.nimlib.mixpush.mi.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaomiPushMsgReceiver extends PushMessageReceiver {
    /**
     * Both delegates are created together with this receiver and are reused for every callback it
     * handles.
     */
    final PluginXiaomiPlatformsReceiver jiGuangMiPushreceiver = new PluginXiaomiPlatformsReceiver();
    final MiPushReceiver netEaseMiPushReceiver = new MiPushReceiver();


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The calls run in sequence, so if the JPush delegate throws, the NetEase delegate does
        // not get this message.
        jiGuangMiPushreceiver.onReceivePassThroughMessage(context, message);
        netEaseMiPushReceiver.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        jiGuangMiPushreceiver.onNotificationMessageClicked(context, message);
        netEaseMiPushReceiver.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        jiGuangMiPushreceiver.onNotificationMessageArrived(context, message);
        netEaseMiPushReceiver.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        jiGuangMiPushreceiver.onCommandResult(context, message);
        netEaseMiPushReceiver.onCommandResult(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        jiGuangMiPushreceiver.onReceiveRegisterResult(context, message);
        netEaseMiPushReceiver.onReceiveRegisterResult(context, message);
    }
}
