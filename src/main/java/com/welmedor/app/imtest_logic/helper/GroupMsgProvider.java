/*
 * Gives the message layer one entry point to the group-message table, covering inserts, updates,
 * deletes, history queries and unread bookkeeping. Every method forwards its arguments unchanged
 * to the table object fetched in the constructor. Several forwarded names differ from the
 * provider's own: deleteAllMsg calls deleteAllGroupMsg, getMsgList calls findMsgHistory and
 * setGroupUnread2Read calls setGroupMsgUnread2Read. Search by the table's name when tracing a
 * call.
 */
package com.welmedor.app.imtest_logic.helper;

import android.content.Context;

import com.welmedor.app.imtest.sqlite.GroupMsgTable;
import com.welmedor.app.imtest_logic.bean.IMsg;

import java.util.ArrayList;
import java.util.List;

public class GroupMsgProvider {

    private GroupMsgTable table;

    public GroupMsgProvider(Context context) {
        table = GroupMsgTable.getInstance(context);
    }

    public void closeTable() {
        table.close();
    }

    public void openTable() {
        table.open();
    }

    public void putMsgList(List<IMsg> list, String groupId) {
        // The group id is passed separately from the list. How it combines with each message's own
        // fields is decided by the table.
        table.insertMsgList(list, groupId);
    }

    public void putMsg(IMsg bean) {
        table.insertMsg(bean);
    }

    public void updateMsg(IMsg item) {
        table.updateMsg(item);
    }

    public void updateAckMsg(IMsg item) {
        table.updateAckMsg(item);
    }

    public void deleteGroupMsg(String groupId) {
        table.deleteGroupMsg(groupId);
    }

    public void deleteAllMsg() {
        table.deleteAllGroupMsg();
    }

    public void deleteMsg(String groupId, String appKey) {
        // Argument order here is group id first, then key, which is the reverse of getMsgByKey.
        // Both are strings, so a swap compiles and silently passes the wrong values.
        table.deleteMsg(groupId, appKey);
    }

    /*------------------------查询-------------------------*/
    public ArrayList<IMsg> getMsgList(String groupId) {
        return table.findMsgHistory(groupId);
    }

    /**
     * 获取消息
     *
     * @param appKey  本地消息uuid
     * @param groupId 群组id
     * @return IMsg
     */
    public IMsg getMsgByKey(String appKey, String groupId) {
        return table.getMsgByKey(appKey, groupId);
    }

    /**
     * 获取消息
     *
     * @param msgId   msgId
     * @param groupId 群组id
     * @return msg
     */
    public IMsg getMsgById(String msgId, String groupId) {
        // msgId comes first here, while isExistIMsg takes the group id first.
        return table.getMsgById(msgId, groupId);
    }

    /**
     * 获取最后一条消息
     *
     * @param groupId 群组id
     * @return msg
     */
    public IMsg getLastMsgByMsgId(String groupId) {
        return table.getLastMsgByMsgId(groupId);
    }

    /**
     * 获取最后一条消息
     *
     * @param groupId 群组id
     * @return msg
     */
    public IMsg getLastMsgByTime(String groupId) {
        return table.getLastMsgByTime(groupId);
    }

    /**
     * 查询消息是否存在
     */
    public synchronized boolean isExistIMsg(String groupId, String msgId) {
        // This is the only synchronized method in this class and it locks the provider instance.
        // It excludes concurrent existence checks on the same provider, but not inserts made
        // through putMsg.
        return table.isExistIMsg(groupId,msgId);
    }

    /**
     * 获取指定历史消息条数
     *
     * @param id    群组id
     * @param limit 限制数量
     */
    public ArrayList<IMsg> getMsgListLimit(String id, IMsg latestActiveMsg, int limit, boolean isMain, boolean includeLatestMsg) {
        // latestActiveMsg, isMain and includeLatestMsg are passed through untouched. Their effect
        // on where the page starts and what it includes is defined by findMsgHistoryLimit, not
        // here.
        return table.findMsgHistoryLimit(id, latestActiveMsg, limit, isMain, includeLatestMsg);
    }

    /**
     * findMsgHistoryByKeyword
     *
     * @param id      id
     * @param keyword keyword
     */
    public ArrayList<IMsg> getMsgListByKeyword(String id, String keyword) {
        return table.findMsgHistoryByKeyword(id, keyword);
    }

    //获取群组未读消息数
    public int getGroupUnreadCount(String groupId) {
        return table.getGroupUnreadCount(groupId);
    }

    // 更新群组消息未读变为已读消息
    public void setGroupUnread2Read(String groupId) {
        table.setGroupMsgUnread2Read(groupId);
    }

    // 将指定消息由未读变为已读
    public void setMsgUnread2Read(String groupId, String currentMsgId) {
        table.setMsgUnread2Read(groupId, currentMsgId);
    }
}
