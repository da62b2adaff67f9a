package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welmedor.app.imtest_logic.bean.IMsg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group messages of the own IM (table groupchat_msg, created by MyDataBase). A row is keyed
 * by the message's app key (_id) and holds the whole message as JSON, plus the columns it is
 * searched and ordered by: server id (msg_id), group (_gid), time (date), type and the send and
 * read status, which win over the JSON when read back.
 */
public class GroupMsgTable extends TableRoot {
    public static final String TABLE_NAME = "groupchat_msg";
    private static final String WHERE_ACCOUNT = "_acount_uid=?";
    private static final String WHERE_GROUP = "_acount_uid=? AND _gid=?";
    private static final String BY_ID = "CAST(msg_id AS INTEGER)";
    private static final String BY_TIME = "CAST(date AS INTEGER)";

    private static GroupMsgTable instance = null;
    private final Gson gson = new Gson();

    private GroupMsgTable(Context context) {
        super(context);
    }

    public static GroupMsgTable getInstance(Context context) {
        if (instance == null) {
            instance = new GroupMsgTable(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    private String account() {
        return String.valueOf(getAccount());
    }

    /** The row key: the app key, or group and server id for a message without one. */
    private static String key(IMsg msg, String groupId) {
        return TextUtils.isEmpty(msg.getAppKey()) ? groupId + "_" + msg.getMessageId() : msg.getAppKey();
    }

    public void insertMsg(IMsg msg) {
        put(db.getDb(true), msg, String.valueOf(msg.getTo()));
    }

    /**
     * Stores the message, replacing the row with the same key. A withdraw notice (type 30) kept
     * under the withdrawn message's server id takes that message's row in the group.
     */
    private void put(SQLiteDatabase database, IMsg msg, String groupId) {
        Long id = msg.getMessageId();
        if (msg.getMessageType() == 30 && id != null && id != 0) {
            database.delete(TABLE_NAME, WHERE_GROUP + " AND msg_id=? AND _id<>?", new String[]{account(), groupId, String.valueOf(id), key(msg, groupId)});
        }
        database.replace(TABLE_NAME, null, values(msg, groupId));
    }

    /** Stores the messages under groupId, replacing rows with the same key. */
    public void insertMsgList(List<IMsg> list, String groupId) {
        SQLiteDatabase database = db.getDb(true);
        database.beginTransaction();
        try {
            for (IMsg msg : list) {
                put(database, msg, groupId);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Rewrites the stored message with the same key. */
    public void updateMsg(IMsg msg) {
        String groupId = String.valueOf(msg.getTo());
        db.getDb(true).update(TABLE_NAME, values(msg, groupId), "_acount_uid=? AND _id=?", new String[]{account(), key(msg, groupId)});
    }

    /** Stores what the server's ack gave the message: its id, time and send status. */
    public void updateAckMsg(IMsg msg) {
        updateMsg(msg);
    }

    public void deleteGroupMsg(String groupId) {
        db.getDb(true).delete(TABLE_NAME, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public void deleteAllGroupMsg() {
        db.getDb(true).delete(TABLE_NAME, WHERE_ACCOUNT, new String[]{account()});
    }

    public void deleteMsg(String groupId, String appKey) {
        db.getDb(true).delete(TABLE_NAME, "_acount_uid=? AND _gid=? AND _id=?", new String[]{account(), String.valueOf(groupId), String.valueOf(appKey)});
    }

    /** All messages of the group, oldest first. */
    public ArrayList<IMsg> findMsgHistory(String groupId) {
        return list(WHERE_GROUP, new String[]{account(), String.valueOf(groupId)}, BY_ID + ", " + BY_TIME, null);
    }

    /**
     * Up to limit messages next to the anchor, oldest first: older than it when isMain, else
     * newer; the anchor itself too when includeLatestMsg. Ordered by server id, or by time when
     * the anchor has no id.
     */
    public ArrayList<IMsg> findMsgHistoryLimit(String groupId, IMsg anchor, int limit, boolean isMain, boolean includeLatestMsg) {
        boolean byId = anchor.getMessageId() != null;
        String column = byId ? BY_ID : BY_TIME;
        String value = String.valueOf(byId ? anchor.getMessageId() : anchor.getMessageTime());
        String op = (isMain ? "<" : ">") + (includeLatestMsg ? "=" : "");
        ArrayList<IMsg> list = list(WHERE_GROUP + " AND " + column + op + "CAST(? AS INTEGER)",
                new String[]{account(), String.valueOf(groupId), value},
                column + (isMain ? " DESC" : " ASC"), String.valueOf(limit));
        if (isMain) {
            Collections.reverse(list);
        }
        return list;
    }

    /** Messages of the group whose text contains the keyword, oldest first. */
    public ArrayList<IMsg> findMsgHistoryByKeyword(String groupId, String keyword) {
        return list(WHERE_GROUP + " AND text LIKE ?", new String[]{account(), String.valueOf(groupId), "%" + keyword + "%"}, BY_ID + ", " + BY_TIME, null);
    }

    public int getGroupUnreadCount(String groupId) {
        return (int) DatabaseUtils.queryNumEntries(db.getDb(false), TABLE_NAME, WHERE_GROUP + " AND msg_read_status=0",
                new String[]{account(), String.valueOf(groupId)});
    }

    /** The message with this server id in the group; empty (null sender) when none. */
    public IMsg getMsgById(String msgId, String groupId) {
        return first(WHERE_GROUP + " AND msg_id=?", new String[]{account(), String.valueOf(groupId), String.valueOf(msgId)});
    }

    /** The message with this app key in the group; empty when none. */
    public IMsg getMsgByKey(String appKey, String groupId) {
        return first(WHERE_GROUP + " AND _id=?", new String[]{account(), String.valueOf(groupId), String.valueOf(appKey)});
    }

    /** The message with the highest id in the group, or null. */
    public IMsg getLastMsgByMsgId(String groupId) {
        return last(groupId, BY_ID);
    }

    /** The newest message of the group, or null. */
    public IMsg getLastMsgByTime(String groupId) {
        return last(groupId, BY_TIME);
    }

    public boolean isExistIMsg(String groupId, String msgId) {
        return DatabaseUtils.queryNumEntries(db.getDb(false), TABLE_NAME, WHERE_GROUP + " AND msg_id=?",
                new String[]{account(), String.valueOf(groupId), String.valueOf(msgId)}) > 0;
    }

    public void setGroupMsgUnread2Read(String groupId) {
        ContentValues values = new ContentValues();
        values.put("msg_read_status", 1);
        db.getDb(true).update(TABLE_NAME, values, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public void setMsgUnread2Read(String groupId, String msgId) {
        ContentValues values = new ContentValues();
        values.put("msg_read_status", 1);
        db.getDb(true).update(TABLE_NAME, values, WHERE_GROUP + " AND msg_id=?", new String[]{account(), String.valueOf(groupId), String.valueOf(msgId)});
    }

    private IMsg first(String where, String[] args) {
        ArrayList<IMsg> list = list(where, args, null, "1");
        return list.isEmpty() ? new IMsg() : list.get(0);
    }

    private IMsg last(String groupId, String column) {
        ArrayList<IMsg> list = list(WHERE_GROUP, new String[]{account(), String.valueOf(groupId)}, column + " DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<IMsg> list(String where, String[] args, String orderBy, String limit) {
        ArrayList<IMsg> list = new ArrayList<>();
        Cursor cr = db.getDb(false).query(TABLE_NAME, new String[]{"json", "msg_send_status", "msg_read_status"}, where, args, null, null, orderBy, limit);
        while (cr.moveToNext()) {
            IMsg msg = gson.fromJson(cr.getString(0), IMsg.class);
            msg.setMsgSendStatus(cr.getInt(1));
            msg.setMsgReadStatus(cr.getInt(2));
            list.add(msg);
        }
        cr.close();
        return list;
    }

    private ContentValues values(IMsg msg, String groupId) {
        ContentValues values = new ContentValues();
        values.put("_acount_uid", account());
        values.put("_id", key(msg, groupId));
        values.put("msg_id", msg.getMessageId() == null ? null : String.valueOf(msg.getMessageId()));
        values.put("_gid", groupId);
        values.put("senderId", msg.getFrom() == null ? null : String.valueOf(msg.getFrom()));
        values.put("tid", msg.getTo() == null ? null : String.valueOf(msg.getTo()));
        values.put("json", gson.toJson(msg));
        values.put("date", String.valueOf(msg.getMessageTime()));
        values.put("msgType", msg.getMessageType());
        values.put("sessionType", msg.getSessionType());
        values.put("msg_send_status", msg.getMsgSendStatus());
        values.put("msg_read_status", msg.getMsgReadStatus());
        values.put("text", msg.getMessageContent());
        return values;
    }
}
