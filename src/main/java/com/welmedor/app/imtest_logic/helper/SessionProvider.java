/*
 * Forwards session-list operations to the session table obtained in the constructor. Reading the
 * list maps to findHistory, and a single insert maps to insertHistory. Only the batch insert adds
 * anything: it tags the write with the current user's id, looked up from UserInfoManager on each
 * call.
 */
package com.welmedor.app.imtest_logic.helper;

import android.content.Context;

import com.welmedor.app.imtest.sqlite.SessionTable;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class SessionProvider {
    private SessionTable table;

    public SessionProvider(Context context) {
        table = SessionTable.getInstance(context);
    }

    public void closeTable() {
        table.close();
    }

    public void openTable() {
        table.open();
    }

    /*--------------------Session的基础操作方法----------------------*/

    public ArrayList<Session> getSessionList() {
        return table.findHistory();
    }

    public ArrayList<String> getSessionIds() {
        return table.getSessionIds();
    }

    public Session getSession(String sessionId) {
        return table.getSession(sessionId);
    }

    public void putSession(Session bean) {
        table.insertHistory(bean);
    }

    public int getAllUnreadCount(){
        return table.getAllUnreadCount();
    }

    // 将会话列表写入会话表
    public void putSessionList(List<Session> list) {
        // Only this batch path supplies a user id; putSession hands over the bean alone, so the
        // two insert routes give the table different inputs.
        String userId = UserInfoManager.getInstance().getId();
        table.insertSessionList(userId, list);
    }

    // 更新会话表
    public void updateSession(Session bean) {
        table.updateSession(bean);
    }

    // 更新会话表批量更新
    public void updateSessionList(List<Session> list) {
        table.updateSessionList(list);
    }

    // 删除会话
    public void deleteSession(String id) {
        table.deleteSession(id);
    }

    public void deleteAllSession() {
        table.deleteAllSession();
    }
}
