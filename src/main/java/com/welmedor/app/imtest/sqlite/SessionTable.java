/*
 * Stores the chat session list in a table keyed by session id, converting between Session objects
 * and rows. Reads, deletes and most updates add a condition on the current account id, built as an
 * escaped SQL literal, so rows of other accounts are not touched. The last message is kept as Gson
 * JSON text and parsed back on read. Bulk methods write through the inherited database handle in
 * one transaction, reusing a single ContentValues that is cleared between rows.
 */
package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.Session;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SessionTable extends TableRoot {
    public enum FindHistoryType {
        OnlyAlwaysTopRecords,
        OnlyNotAlwaysTopRecords,
        IncludeAll,
    }

    public static final String TABLE_NAME = "alarms_history";
    private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
    private static final String COLUMN_KEY_SESSION_ID = "_id";
    public static final String COLUMN_LAST_MSG_TIME = "lastMessageTime";
    public static final String COLUMN_LAST_MSG = "lastMessage";
    public static final String COLUMN_SESSION_TYPE = "sessionType";
    public static final String COLUMN_NOT_READ_NUM = "notReadCount";
    public static final String COLUMN_IS_TOP = "isTop";
    public static final String COLUMN_IS_SHIELD = "isQuite";

    /**
     * The primary key is the session id alone, so a replace with an existing id overwrites that
     * row whatever its account column holds.
     */
    public static final String DB_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    + COLUMN_KEY_SESSION_ID + " TEXT PRIMARY KEY,"
                    + COLUMN_KEY_ACOUNT$UID + " TEXT  ,"
                    + COLUMN_SESSION_TYPE + " INTEGER,"
                    + COLUMN_LAST_MSG_TIME + " TEXT,"
                    + COLUMN_LAST_MSG + " TEXT,"
                    + COLUMN_IS_TOP + " INTEGER,"
                    + COLUMN_IS_SHIELD + " INTEGER,"
                    + COLUMN_NOT_READ_NUM + " INTEGER)";


    private static SessionTable instance = null;

    private SessionTable(Context context) {
        super(context);
    }

    /**
     * Lazily creates the single instance; later calls return it and ignore the context passed in.
     */
    public static SessionTable getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTable(context);
        }

        return instance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * String.valueOf turns null into the text null, and sqlEscapeString quotes the value and
     * doubles inner single quotes, so it's becomes 'it''s'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private Cursor queryHistoryImpl(String where) {
        // Example: with account 42 and where _id='s1', the condition is _acount_uid='42' and
        // _id='s1'; a null where leaves only the account test.
        String completeWhere = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()) + (where == null? "":(" and " + where));
        return query(new String[]{COLUMN_KEY_ACOUNT$UID, COLUMN_SESSION_TYPE,COLUMN_KEY_SESSION_ID, COLUMN_LAST_MSG_TIME, COLUMN_LAST_MSG, COLUMN_NOT_READ_NUM, COLUMN_IS_TOP, COLUMN_IS_SHIELD}, completeWhere);
    }

    //添加一条会话
    public long insertHistory(Session session) {
        ContentValues initialValues = new ContentValues();
        putValues(initialValues, session);

        return insert(TABLE_NAME, null, initialValues);
    }

    public ArrayList<Session> findHistory() {
        ArrayList<Session> list = new ArrayList<>();
        Cursor cr = queryHistoryImpl(null);

        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cr.moveToFirst();


        // One Gson instance is reused for every row.
        Gson gson = new Gson();

        while (!cr.isAfterLast()) {
            Session session = new Session();
            setValues(cr, session, gson);
            list.add(session);
            cr.moveToNext();
        }
        cr.close();

        return list;
    }

    // 删除所有会话
    public long deleteAllSession() {
        return delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()));
    }


    private Cursor querySessionIds(String where) {
        String completeWhere = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()) + (where == null? "":(" and " + where));
        return query(new String[]{COLUMN_KEY_SESSION_ID}, completeWhere);
    }

    public ArrayList<String> getSessionIds() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cr = querySessionIds(null);
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            int index = cr.getColumnIndex(COLUMN_KEY_SESSION_ID);

            String key = cr.getString(index);
            list.add(key);
            cr.moveToNext();
        }
        cr.close();
        return list;
    }

    public Session getSession(String sessionId) {
        Cursor cr = queryHistoryImpl(COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(sessionId));
        cr.moveToFirst();
        Gson gson = new Gson();
        // A fresh Session is returned even when no row matches, with its fields left at their
        // defaults; since _id is the primary key, at most one row can match.
        Session session = new Session();
        while (!cr.isAfterLast()) {
            setValues(cr, session, gson);
            cr.moveToNext();
        }
        cr.close();
        return session;
    }

    private Cursor querySessionUnread(String where) {
        String completeWhere = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()) + (where == null? "":(" and " + where));
        return query(new String[]{COLUMN_NOT_READ_NUM, COLUMN_KEY_SESSION_ID}, completeWhere);
    }

    public int getSessionUnreadCount(String sessionId) {
        String where = COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(sessionId);
        Cursor cr = querySessionUnread(where);
        cr.moveToFirst();
        // Stays 0 when the session has no row.
        int unreadCount = 0;
        while (!cr.isAfterLast()) {
            unreadCount = cr.getInt(cr.getColumnIndex(COLUMN_NOT_READ_NUM));
            cr.moveToNext();
        }
        cr.close();

        return unreadCount;
    }

    //查看所有未屏蔽会话的未读消息数量
    public int getAllUnreadCount() {
        // isQuite is an INTEGER column, so SQLite converts the text '0' to 0 before comparing;
        // rows whose flag is 1 or NULL are left out. Example: unread counts 2, 5 and 1, with the 5
        // shielded, sum to 3.
        String where =  COLUMN_IS_SHIELD + "='0'";
        Cursor cr = querySessionUnread(where);
        cr.moveToFirst();
        int unreadCount = 0;
        while (!cr.isAfterLast()) {
            int index = cr.getColumnIndex(COLUMN_NOT_READ_NUM);
            String sessionId = cr.getString(cr.getColumnIndex(COLUMN_KEY_SESSION_ID));
            unreadCount += cr.getInt(index);
            cr.moveToNext();
        }
        cr.close();

        return unreadCount;
    }

    private void setValues(Cursor cr, Session session, Gson gson) {
        int idx_sessionId = cr.getColumnIndex(COLUMN_KEY_SESSION_ID);
        int idx_sessionType = cr.getColumnIndex(COLUMN_SESSION_TYPE);
        int idx_lastMsg = cr.getColumnIndex(COLUMN_LAST_MSG);
        int idx_lastMsgTime = cr.getColumnIndex(COLUMN_LAST_MSG_TIME);
        int idx_notReadCount = cr.getColumnIndex(COLUMN_NOT_READ_NUM);
        int idx_is_top = cr.getColumnIndex(COLUMN_IS_TOP);
        int idx_is_shield = cr.getColumnIndex(COLUMN_IS_SHIELD);

        String sessionId = cr.getString(idx_sessionId);
        String lastMsg = cr.getString(idx_lastMsg);
        String lastMsgTime = cr.getString(idx_lastMsgTime);
        int type = cr.getInt(idx_sessionType);
        int notReadCount = cr.getInt(idx_notReadCount);
        int is_top = cr.getInt(idx_is_top);
        int is_shield = cr.getInt(idx_is_shield);
        // lastMessage holds the JSON written by putValues; a null message was written as the text
        // null, which Gson reads back as null.
        IMsg msg = gson.fromJson(lastMsg, IMsg.class);

        session.setSessionId(sessionId);
        session.setLastMessage(msg);
        session.setLastMessageTime(lastMsgTime);
        session.setSessionType(type);
        session.setNotReadCount(notReadCount);
        session.setIsTop(is_top);
        session.setShieldStatus(is_shield);
    }


    // id 相同的会话会被更新
    public long updateSession(Session session) {
        ContentValues values = new ContentValues();
        putValues(values, session);
        // putValues also writes the account and id columns, but with the same values this
        // condition matches, so they stay unchanged.
        String where = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount())
        + " and "+ COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(session.getSessionId());

        return update(TABLE_NAME, values, where);
    }

    public void updateSessionList(List<Session> list) {
        SQLiteDatabase db = this.db.getDb(true);
        db.beginTransaction();

        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {
            Session session = list.get(i);
            putValues(values, session);
            String where = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount())
                    + " and "+ COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(session.getSessionId());
            // SQLiteDatabase.update changes only existing rows; a session with no row is skipped
            // rather than inserted.
            db.update(TABLE_NAME, values, where, null);
            // Cleared so no column from this session carries into the next.
            values.clear();
        }

        // Marking success before endTransaction commits all updates together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void putValues(ContentValues values, Session session) {
        // The account column always comes from the current login, not from the session.
        values.put(SessionTable.COLUMN_KEY_ACOUNT$UID, getAccount());
        values.put(SessionTable.COLUMN_KEY_SESSION_ID, session.getSessionId());
        values.put(COLUMN_SESSION_TYPE, session.getSessionType());
        values.put(SessionTable.COLUMN_LAST_MSG_TIME, session.getLastMessageTime());
        // Serializes the last message to JSON; Gson writes a null message as the text null.
        values.put(SessionTable.COLUMN_LAST_MSG, new Gson().toJson(session.getLastMessage()));
        values.put(SessionTable.COLUMN_NOT_READ_NUM, session.getNotReadCount());
        values.put(SessionTable.COLUMN_IS_TOP, session.getIsTop());
        values.put(SessionTable.COLUMN_IS_SHIELD, session.getShieldStatus());
    }

    // 没有就插入 有就替换
    public void insertSessionList(String account, List<Session> list) {
        SQLiteDatabase db = this.db.getDb(true);
        db.beginTransaction();
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {
            putValues(values, list.get(i));
            // replace inserts a new row, or deletes and reinserts the row with the same _id, so
            // existing sessions are overwritten whole.
            db.replace(TABLE_NAME, null, values);
            values.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }



    private String constructUpdateCondition(String account, String sessionType, String sessionId) {
        // sessionType is compared as a quoted text literal, which the INTEGER column converts.
        // Example: 42, 1 and s1 give _acount_uid='42' and sessionType='1' and _id='s1'.
        return COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(account) + " "
                + "and " + COLUMN_SESSION_TYPE + "=" + sqlLiteral(sessionType) + " "
                + "and " + COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(sessionId);
    }

    /**
     * 设置会话置顶
     *
     * @param account     账号
     * @param sessionType
     * @param sessionId
     * @param value       true=置顶，false=不置顶
     * @return 返回大于0表示更新成功
     */
    private long updateAlwaysTop(String account, boolean value, String sessionType, String sessionId) {
        ContentValues values = new ContentValues();
        // Clearing writes NULL rather than 0, so a test such as isTop=0 would not match an
        // unpinned row.
        values.put(COLUMN_IS_TOP, value ? "1" : null);
        return update(TABLE_NAME, values, constructUpdateCondition(account, sessionType, sessionId));
    }


    /**
     * 删除这次会话
     *
     * @param sessionId 这次会话的sessionId
     * @return 返回大于0表示删除成功
     */
    public long deleteSession(String sessionId) {
        // Only the row of this session under the current account is deleted.
        return delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()) + " and " + COLUMN_KEY_SESSION_ID + "=" + sqlLiteral(sessionId));
    }


}
