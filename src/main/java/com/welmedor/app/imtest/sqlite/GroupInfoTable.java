/*
 * Keeps the own IM's groups in the groupInfo table, one set of rows per account. Every query,
 * update and delete is filtered by _acount_uid, and every write stores it from getAccount. values
 * turns a GroupInfo into columns, and setValues turns a cursor row back into one. Reads use
 * db.getDb(false) and writes db.getDb(true).
 */
package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the own IM (table groupInfo, created by MyDataBase). The announcement is kept as
 * JSON.
 */
public class GroupInfoTable extends TableRoot {
    public static final String TABLE_NAME = "groupInfo";
    private static final String WHERE_ACCOUNT = "_acount_uid=?";
    private static final String WHERE_GROUP = "_acount_uid=? AND _gid=?";

    private static GroupInfoTable instance = null;
    private final Gson gson = new Gson();

    private GroupInfoTable(Context context) {
        super(context);
    }

    /**
     * The Context of the first call builds the only instance; the contexts of later calls are not
     * used.
     */
    public static GroupInfoTable getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoTable(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Selection arguments are strings. getAccount is called on every use, so the rows seen follow
     * the current account without building a new instance.
     */
    private String account() {
        return String.valueOf(getAccount());
    }

    /** With no stored row the returned GroupInfo is empty (null group id). */
    public GroupInfo getTeam(String groupId) {
        GroupInfo info = new GroupInfo();
        // String.valueOf turns a null groupId into "null", which matches only a row whose _gid is
        // that text.
        Cursor cr = db.getDb(false).query(TABLE_NAME, null, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)}, null, null, null);
        if (cr.moveToFirst()) {
            setValues(cr, info);
        }
        cr.close();
        return info;
    }

    public List<GroupInfo> getAllTeam() {
        List<GroupInfo> list = new ArrayList<>();
        Cursor cr = db.getDb(false).query(TABLE_NAME, null, WHERE_ACCOUNT, new String[]{account()}, null, null, null);
        while (cr.moveToNext()) {
            GroupInfo info = new GroupInfo();
            setValues(cr, info);
            list.add(info);
        }
        cr.close();
        return list;
    }

    public void deleteTeam(String groupId) {
        db.getDb(true).delete(TABLE_NAME, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public void deleteAllGroup() {
        db.getDb(true).delete(TABLE_NAME, WHERE_ACCOUNT, new String[]{account()});
    }

    /** Inserts, or replaces the stored group with the same id. */
    public void insertTeam(GroupInfo info) {
        db.getDb(true).replace(TABLE_NAME, null, values(info));
    }

    public void insertTeamList(List<GroupInfo> list) {
        SQLiteDatabase database = db.getDb(true);
        // All rows are committed together: if any replace throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole list.
        database.beginTransaction();
        try {
            for (GroupInfo info : list) {
                database.replace(TABLE_NAME, null, values(info));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Rewrites every column of a stored group; a group not stored is not added. */
    public void updateGroupInfo(GroupInfo info) {
        // The update result is not checked, so a group with no stored row is silently left out.
        db.getDb(true).update(TABLE_NAME, values(info), WHERE_GROUP, new String[]{account(), String.valueOf(info.getGroupId())});
    }

    public void updateMute(String groupId, int muteStatus) {
        ContentValues values = new ContentValues();
        values.put("muteStatus", muteStatus);
        db.getDb(true).update(TABLE_NAME, values, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    private ContentValues values(GroupInfo info) {
        ContentValues values = new ContentValues();
        // Writes tag the row with the current account, so the same group id can be stored once per
        // account.
        values.put("_acount_uid", account());
        values.put("_gid", info.getGroupId());
        values.put("groupName", info.getGroupName());
        values.put("groupIcon", info.getGroupIconUrl());
        values.put("groupIntro", info.getGroupIntro());
        // A missing announcement is stored as SQL NULL rather than as the JSON text "null", and
        // the null check in setValues turns it back into null.
        values.put("groupAnnounce", info.getAnnouncement() == null ? null : gson.toJson(info.getAnnouncement()));
        values.put("qrCodeUrl", info.getQrCodeUrl());
        values.put("groupType", info.getGroupType());
        values.put("inviteMode", info.getInviteMode());
        values.put("updateInfoMode", info.getUpdateInfoMode());
        values.put("updateCustomMode", info.getUpdateCustomMode());
        values.put("muteStatus", info.getMuteStatus());
        values.put("isTop", info.getIsTop());
        values.put("shieldStatus", info.getShieldStatus());
        return values;
    }

    private void setValues(Cursor cr, GroupInfo info) {
        // getTeam and getAllTeam query with a null projection, so every column named here is
        // present in the cursor.
        info.setGroupId(cr.getString(cr.getColumnIndex("_gid")));
        info.setGroupName(cr.getString(cr.getColumnIndex("groupName")));
        info.setGroupIconUrl(cr.getString(cr.getColumnIndex("groupIcon")));
        info.setGroupIntro(cr.getString(cr.getColumnIndex("groupIntro")));
        String announce = cr.getString(cr.getColumnIndex("groupAnnounce"));
        info.setAnnouncement(announce == null ? null : gson.fromJson(announce, Announcement.class));
        info.setQrCodeUrl(cr.getString(cr.getColumnIndex("qrCodeUrl")));
        info.setGroupType(cr.getInt(cr.getColumnIndex("groupType")));
        info.setInviteMode(cr.getInt(cr.getColumnIndex("inviteMode")));
        info.setUpdateInfoMode(cr.getInt(cr.getColumnIndex("updateInfoMode")));
        info.setUpdateCustomMode(cr.getInt(cr.getColumnIndex("updateCustomMode")));
        info.setMuteStatus(cr.getInt(cr.getColumnIndex("muteStatus")));
        info.setIsTop(cr.getInt(cr.getColumnIndex("isTop")));
        info.setShieldStatus(cr.getInt(cr.getColumnIndex("shieldStatus")));
    }
}
