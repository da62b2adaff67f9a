/*
 * Registers one instance as every IMHelper callback receiver and then starts the IM login. Each
 * callback is turned into one or more EventBus MessageEvents, told apart by name. Most of them put
 * a chat-screen event before a session-list event. The group id travels in the content field, the
 * message or list in their own fields, and any int result in position. Being sent offline is
 * handled on the main thread by logging out and opening the login screen.
 */
package com.welmedor.app.imtest_logic.util;

import android.app.Activity;

import com.base.library.util.XLog;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.imtest.bean.MsgProtoBuf;
import com.welmedor.app.imtest.utils.MBThreadPoolExecutor;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.listener.IAckMsgService;
import com.welmedor.app.imtest_logic.listener.INormalMsgService;
import com.welmedor.app.imtest_logic.listener.IOfflineService;
import com.welmedor.app.imtest_logic.listener.IPullOfflineMsgService;
import com.welmedor.app.imtest_logic.listener.ISyncMsgService;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's side of IMHelper: it logs in to the own IM and turns IMHelper's callbacks into the
 * EventBus events the session list and the chat screen consume. Being sent offline (the account
 * logged in elsewhere) logs out and opens the login screen.
 */
public class IMEvents implements INormalMsgService, IAckMsgService, IOfflineService, ISyncMsgService,
        IPullOfflineMsgService {
    /**
     * Used only by onOffline, to open the login screen from it.
     */
    private final Activity activity;

    private IMEvents(Activity activity) {
        this.activity = activity;
    }

    /** Called by MainActivity with somebody logged in. */
    public static void start(Activity activity) {
        IMEvents events = new IMEvents(activity);
        IMHelper helper = IMHelper.getInstance();
        helper.setNormalMsgService(events);
        helper.setAckMsgService(events);
        helper.setOfflineService(events);
        helper.setSyncMsgService(events);
        helper.setListener(events);
        // The receivers are registered before login starts, so callbacks raised during login
        // already reach this object.
        helper.loginIM(activity);
    }

    /**
     * position carries whatever int the event needs, such as the unread count, mute status, role
     * or error code. It is 0 when unused.
     */
    private static void post(String name, String groupId, IMsg msg, List<IMsg> list, int position) {
        MessageEvent event = new MessageEvent(name);
        event.setContent(groupId);
        event.setiMsg(msg);
        event.setMessageList(list);
        event.setPosition(position);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNormalMsg(IMsg msg, String groupId) {
        post("msg_receive_msg2chat", groupId, msg, null, 0);
        post("msg_receive_msg2session", groupId, msg, null, 0);
    }

    @Override
    public void onBaleMsg(List<IMsg> msgList, String groupId) {
        // The session-list event carries no message, so its consumer gets only the group id for
        // the update.
        post("msg_receive_bale_msg2chat", groupId, null, msgList, 0);
        post("msg_receive_msg2session", groupId, null, null, 0);
    }

    @Override
    public void onTotalUnreadCount(int count) {
        // There is no group here: the total count travels in position.
        post("msg_update_unread2chat", null, null, null, count);
    }

    @Override
    public void onMemberCountUpdate(IMsg msg, String groupId) {
        post("msg_update_member_count", groupId, msg, null, 0);
        post("msg_receive_msg2session", groupId, msg, null, 0);
    }

    @Override
    public void onMsgMute(int status) {
        post("msg_mute_msg2chat", null, null, null, status);
    }

    @Override
    public void onGroupInfoUpdate(GroupInfo groupInfo, String groupId) {
        // This event is built by hand because post() has no slot for the GroupInfo object.
        MessageEvent event = new MessageEvent("msg_update_group_info2chat");
        event.setGroupInfo(groupInfo);
        event.setContent(groupId);
        EventBus.getDefault().post(event);
        post("msg_update_group_info2session", groupId, null, null, 0);
    }

    @Override
    public void onGroupMemberInfoUpdate(int role, String groupId) {
        post("msg_update_group_member_info2chat", groupId, null, null, role);
    }

    @Override
    public void onJoinResult(IMsg msg, String groupId) {
        post("msg_receive_msg2session", groupId, msg, null, 0);
        post("msg_im_self_join_result", groupId, msg, null, 0);
    }

    @Override
    public void onMsgRevoke(IMsg msg, String groupId) {
        post("msg_revoke_msg2chat", groupId, msg, null, 0);
        post("msg_receive_msg2session", groupId, msg, null, 0);
    }

    @Override
    public void onAckMsg(IMsg msg, String groupId) {
        post("msg_receive_ack2chat", groupId, msg, null, 0);
        // The ack goes to three consumers: the chat screen, the share flow and the session list.
        post("msg_receive_ack2share", groupId, msg, null, 0);
        post("msg_receive_msg2session", groupId, msg, null, 0);
    }

    @Override
    public void onAckMsgSendFail(IMsg msg, int errorCode) {
        // No group id is passed in, so the message's to field (the session id it was addressed to)
        // stands in. The error code rides in position, and no session-list event is posted.
        post("msg_receive_ack2chat", String.valueOf(msg.getTo()), msg, null, errorCode);
    }

    @Override
    public void onOffline() {
        // The callback may arrive on another thread, and the toast and activity start need the
        // main thread.
        MBThreadPoolExecutor.runOnMainThread(() -> {
            XUtils.showFailureToast("账号已在其他设备登录");
            UserInfoManager.getInstance().logout();
            LoginActivity.start(activity);
        });
    }

    @Override
    public void syncMsg() {
        // Sync and login failure only log here; no event is posted.
        XLog.i("IMEvents", "同步历史消息");
    }

    @Override
    public void onLoginFail(MsgProtoBuf.msg_protocol msg) {
        XLog.i("IMEvents", "IM登录失败: " + msg.getMessageContent());
    }
}
