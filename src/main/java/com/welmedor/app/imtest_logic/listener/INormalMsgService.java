/*
 * Lists the incoming-message events a receiver handles, from single and batched messages to unread
 * totals, mute, group, role and join changes and revokes; all except the unread total and mute
 * status also receive a group id.
 */
package com.welmedor.app.imtest_logic.listener;

import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;

import java.util.List;

/**
 * Callback that IMHelper calls; see IMHelper for when.
 */
public interface INormalMsgService {
    void onNormalMsg(IMsg msg, String groupId);
    void onBaleMsg(List<IMsg> msgList, String groupId);
    void onTotalUnreadCount(int count);
    void onMemberCountUpdate(IMsg msg, String groupId);
    void onMsgMute(int status);
    void onGroupInfoUpdate(GroupInfo groupInfo, String groupId);
    void onGroupMemberInfoUpdate(int role, String groupId);
    void onJoinResult(IMsg msg, String groupId);
    void onMsgRevoke(IMsg msg, String groupId);
}
