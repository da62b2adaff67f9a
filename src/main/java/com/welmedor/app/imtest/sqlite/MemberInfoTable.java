/*
 * Stores and reads group memberships in SQLite, keyed by the logged-in account, the group id and
 * the member id. Every query, update and delete filters on the current account as _acount_uid, and
 * every insert stores it, so each login sees only its own rows. Rows go in through values() and
 * come back through setValues(), which map the same four member columns. The db field is set only
 * by TableRoot.open(), so open() must run before any method here uses it.
 */
package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welmedor.app.imtest_logic.bean.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Group memberships of the own IM (table memberInfo, created by MyDataBase): one row per group
 * and member account.
 */
public class MemberInfoTable extends TableRoot {
    public static final String TABLE_NAME = "memberInfo";
    /**
     * The three filters narrow from all rows of the account, to one group, to one member; the ?
     * order is account, group id, member id, and every argument array below follows that order.
     */
    private static final String WHERE_ACCOUNT = "_acount_uid=?";
    private static final String WHERE_GROUP = "_acount_uid=? AND _gid=?";
    private static final String WHERE_MEMBER = "_acount_uid=? AND _gid=? AND _id=?";

    /**
     * Created once by getInstance with the first context passed; contexts passed later are not
     * used.
     */
    private static MemberInfoTable instance = null;

    private MemberInfoTable(Context context) {
        super(context);
    }

    public static MemberInfoTable getInstance(Context context) {
        if (instance == null) {
            instance = new MemberInfoTable(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * String.valueOf turns a null account into the text "null", as it does for null group or
     * member ids below, so such a row matches only that text.
     */
    private String account() {
        return String.valueOf(getAccount());
    }

    /** With no stored row the returned MemberInfo is empty. */
    public MemberInfo getMember(String accountId, String groupId) {
        MemberInfo info = new MemberInfo();
        // The argument order follows WHERE_MEMBER, so groupId comes before accountId, although the
        // parameters are declared the other way round.
        Cursor cr = db.getDb(false).query(TABLE_NAME, null, WHERE_MEMBER, new String[]{account(), String.valueOf(groupId), String.valueOf(accountId)}, null, null, null);
        if (cr.moveToFirst()) {
            setValues(cr, info);
        }
        cr.close();
        return info;
    }

    /** Whether the logged-in account is a member of the group. */
    public boolean isMyGroup(String groupId) {
        return isGroupMember(groupId, getAccount());
    }

    public boolean isGroupMember(String groupId, String accountId) {
        // Counts matching rows instead of loading them; any count above zero means the account is
        // a member.
        return DatabaseUtils.queryNumEntries(db.getDb(false), TABLE_NAME, WHERE_MEMBER,
                new String[]{account(), String.valueOf(groupId), String.valueOf(accountId)}) > 0;
    }

    public ArrayList<MemberInfo> getMemberList(String groupId) {
        return list(WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public int getGroupMemberCount(String groupId) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db.getDb(false), TABLE_NAME, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public ArrayList<MemberInfo> getAllMemberList() {
        return list(WHERE_ACCOUNT, new String[]{account()});
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every match; no match gives an
     * empty list, never null.
     */
    private ArrayList<MemberInfo> list(String where, String[] args) {
        ArrayList<MemberInfo> list = new ArrayList<>();
        Cursor cr = db.getDb(false).query(TABLE_NAME, null, where, args, null, null, null);
        while (cr.moveToNext()) {
            MemberInfo info = new MemberInfo();
            setValues(cr, info);
            list.add(info);
        }
        cr.close();
        return list;
    }

    /** Inserts, or replaces the stored row of the same group and member. */
    public void insertMember(MemberInfo info) {
        db.getDb(true).replace(TABLE_NAME, null, values(info));
    }

    public void insertMemberList(List<MemberInfo> list) {
        SQLiteDatabase database = db.getDb(true);
        // One transaction covers the whole list: if any replace throws, endTransaction runs
        // without setTransactionSuccessful and every row of this call is rolled back.
        database.beginTransaction();
        try {
            for (MemberInfo info : list) {
                database.replace(TABLE_NAME, null, values(info));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Changes a stored member: the group nick when given, the role when not 0 (role 0 means
     * unchanged). A member not stored is not added.
     */
    public void updateMemberInfo(MemberInfo info) {
        ContentValues values = new ContentValues();
        if (info.getGroupNick() != null) {
            values.put("groupNick", info.getGroupNick());
        }
        if (info.getGroupRole() != 0) {
            values.put("groupRole", info.getGroupRole());
        }
        // Skipped when neither field is set, because SQLiteDatabase.update throws on empty values.
        if (values.size() > 0) {
            db.getDb(true).update(TABLE_NAME, values, WHERE_MEMBER,
                    new String[]{account(), String.valueOf(info.getGroupId()), String.valueOf(info.getAccountId())});
        }
    }

    public void deleteGroupMember(String accountId, String groupId) {
        db.getDb(true).delete(TABLE_NAME, WHERE_MEMBER, new String[]{account(), String.valueOf(groupId), String.valueOf(accountId)});
    }

    public void deleteGroupAllMember(String groupId) {
        db.getDb(true).delete(TABLE_NAME, WHERE_GROUP, new String[]{account(), String.valueOf(groupId)});
    }

    public void deleteAllMember() {
        db.getDb(true).delete(TABLE_NAME, WHERE_ACCOUNT, new String[]{account()});
    }

    private ContentValues values(MemberInfo info) {
        ContentValues values = new ContentValues();
        // The owner column comes from the current login, not from info, so a member is stored
        // under the account logged in at call time.
        values.put("_acount_uid", account());
        values.put("_id", info.getAccountId());
        values.put("_gid", info.getGroupId());
        values.put("groupNick", info.getGroupNick());
        values.put("groupRole", info.getGroupRole());
        return values;
    }

    private void setValues(Cursor cr, MemberInfo info) {
        // Columns are looked up by name, so their order in the table does not matter.
        info.setAccountId(cr.getString(cr.getColumnIndex("_id")));
        info.setGroupId(cr.getString(cr.getColumnIndex("_gid")));
        info.setGroupNick(cr.getString(cr.getColumnIndex("groupNick")));
        info.setGroupRole(cr.getInt(cr.getColumnIndex("groupRole")));
    }
}
