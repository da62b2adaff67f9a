/*
 * Stores user profile rows keyed by user id and maps them to and from UserInfo objects. Reads and
 * most writes are scoped to the current account id through an escaped literal condition, while
 * deleteFriend and updateFriend use the account passed in. Single-row writes go through the
 * inherited insert, update and delete helpers. The list insert uses the inherited database handle
 * directly in one transaction.
 */
package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welmedor.app.imtest_logic.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTable extends TableRoot{
    public static final String TABLE_NAME="memberDetailInfo";
    private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
    public static final String COLUMN_KEY_ID="_id";
    public static final String COLUMN_KEY_NAME = "name";
    public static final String COLUMN_KEY_AVATAR = "avatar";
    public static final String COLUMN_KEY_REMARK = "remark";
    public static final String COLUMN_KEY_IS_FRIEND = "isFriend";
    public static final String COLUMN_KEY_TOP = "isTop";
    public static final String COLUMN_KEY_SHIELD_STATUS = "shieldStatus";

    public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
            + COLUMN_KEY_ACOUNT$UID + " TEXT  ,"
            + COLUMN_KEY_ID + " TEXT PRIMARY KEY,"
            + COLUMN_KEY_NAME + " TEXT,"
            + COLUMN_KEY_AVATAR + " TEXT,"
            + COLUMN_KEY_REMARK + " TEXT,"
            + COLUMN_KEY_IS_FRIEND + " INTEGER ,"
            + COLUMN_KEY_TOP + " INTEGER ,"
            + COLUMN_KEY_SHIELD_STATUS + " INTEGER)";

    private static UserInfoTable instance=null;

    private UserInfoTable(Context context){super(context);}

    /**
     * Lazily creates the single instance; later calls ignore the context argument.
     */
    public static UserInfoTable getInstance(Context context){
        if(instance==null){
            instance=new UserInfoTable(context);
        }
        return instance;
    }
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * null becomes the text null, and inner single quotes are doubled inside the quoted literal,
     * so it's becomes 'it''s'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private Cursor queryMemberImpl(String where) {

        // Example: account 42 and where _id='u7' give _acount_uid='42' and _id='u7'; a null where
        // keeps only the account test.
        String completeWhere = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()) + (where != null ? (" and " + where) : "");

        return query(new String[]{COLUMN_KEY_ACOUNT$UID, COLUMN_KEY_ID, COLUMN_KEY_NAME, COLUMN_KEY_AVATAR, COLUMN_KEY_REMARK, COLUMN_KEY_IS_FRIEND, COLUMN_KEY_TOP, COLUMN_KEY_SHIELD_STATUS}, completeWhere);
    }


    public UserInfo getMember(String accountId){
        // Returned as is, with default fields, when no row matches; _id is the primary key, so at
        // most one row is read.
        UserInfo  userInfo=new UserInfo();
        String where=COLUMN_KEY_ID+"="+sqlLiteral(accountId);
        Cursor cr= queryMemberImpl(where);
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            setValues(cr, userInfo);

            cr.moveToNext();
        }

        cr.close();
        return userInfo;
    }
    private void setValues(Cursor cr, UserInfo userInfo){
          // Indexes are looked up by name and rely on the projection of queryMemberImpl, which
          // includes every column read here.
          int idxAccountId= cr.getColumnIndex(COLUMN_KEY_ID);
          int idximNick=cr.getColumnIndex(COLUMN_KEY_NAME);
          int idxIconUrl=cr.getColumnIndex(COLUMN_KEY_AVATAR);
          int idxFriendNick=cr.getColumnIndex(COLUMN_KEY_REMARK);
          int idxIsFriend=cr.getColumnIndex(COLUMN_KEY_IS_FRIEND);
          int idxIsTop=cr.getColumnIndex(COLUMN_KEY_TOP);
          int idxShieldStatus=cr.getColumnIndex(COLUMN_KEY_SHIELD_STATUS);

        userInfo.setAccountId(cr.getString(idxAccountId));
        userInfo.setImNick(cr.getString(idximNick));
        userInfo.setIconUrl(cr.getString(idxIconUrl));
        userInfo.setFriendNick(cr.getString(idxFriendNick));
        userInfo.setIsFriend(cr.getInt(idxIsFriend));
        userInfo.setIsTop(cr.getInt(idxIsTop));
        userInfo.setShieldStatus(cr.getInt(idxShieldStatus));

    }

    public ArrayList<UserInfo> getMemberList () {
        ArrayList<UserInfo> memberList = new ArrayList<UserInfo>();
        Cursor cr = queryMemberImpl(null);
        // An empty result leaves the cursor after the last row, so an empty list is returned.
        cr.moveToFirst();


        while (!cr.isAfterLast()) {
            UserInfo userInfo = new UserInfo();
            setValues(cr, userInfo);
            memberList.add(userInfo);
            cr.moveToNext();
        }
        cr.close();

        return memberList;
    }

    //添加userinfo
    public long insertMember(UserInfo userInfo){
        ContentValues values=new ContentValues();
        putValues(values, userInfo);
        // The account column was filled from the current login by putValues.
        return super.insert(UserInfoTable.TABLE_NAME,null,values);
    }

    private void putValues(ContentValues values, UserInfo userInfo){
        values.put(UserInfoTable.COLUMN_KEY_ACOUNT$UID, getAccount());
        values.put(UserInfoTable.COLUMN_KEY_ID,userInfo.getAccountId());
        values.put(UserInfoTable.COLUMN_KEY_NAME,userInfo.getImNick());
        values.put(UserInfoTable.COLUMN_KEY_AVATAR,userInfo.getIconUrl());
        values.put(UserInfoTable.COLUMN_KEY_REMARK,userInfo.getFriendNick());
        values.put(UserInfoTable.COLUMN_KEY_IS_FRIEND,userInfo.getIsFriend());
        values.put(UserInfoTable.COLUMN_KEY_TOP,userInfo.getIsTop());
        values.put(UserInfoTable.COLUMN_KEY_SHIELD_STATUS,userInfo.getShieldStatus());
    }

    public void insertMemberList(List<UserInfo> list){

        SQLiteDatabase db = this.db.getDb(true);
        db.beginTransaction();

        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            putValues(values, list.get(i));
            // replace inserts new ids and replaces existing rows whole, so each listed user ends
            // with exactly the values in its object.
            db.replace(TABLE_NAME,null,values);
            // Cleared so the next row starts from empty values.
            values.clear();
        }
        // The whole list commits at once when endTransaction runs after this.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public long updateMemberInfo(UserInfo userInfo){
        ContentValues values=new ContentValues();
        putValues(values,userInfo);
        // Only the row of this user under the current account is changed; every column, including
        // the id, is rewritten from the object.
        String where=COLUMN_KEY_ACOUNT$UID+"="+sqlLiteral(getAccount())+" and "+COLUMN_KEY_ID+"="+sqlLiteral(userInfo.getAccountId());
        return update(TABLE_NAME,values,where);
    }

    //@param userInfo 需为remark进行修改
    public long updateUserRemark(UserInfo userInfo) {
        ContentValues values = new ContentValues();

        // Only the remark column is written; other columns keep their stored values.
        values.put(COLUMN_KEY_REMARK, userInfo.getFriendNick());
        String where = COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount())
                + " and " + COLUMN_KEY_ID + "=" + sqlLiteral(userInfo.getAccountId());

        return super.update(TABLE_NAME, values, where);
    }

    public long deleteFriend(String account, String id){
        // Uses the account argument rather than the current login.
        String where=COLUMN_KEY_ACOUNT$UID+"="+sqlLiteral(account)+" and "+COLUMN_KEY_ID+"="+sqlLiteral(id);
        return super.delete(TABLE_NAME,where);
    }

    public long deleteAllUser(){
        // Deletes every user row of the current account.
        return super.delete(TABLE_NAME,COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(getAccount()));
    }

    public long updateFriend(String account,String id,String name,String avatar,String remark,boolean isTop,boolean shield){
        ContentValues values =new ContentValues();
        values.put(COLUMN_KEY_ACOUNT$UID,account);
        values.put(COLUMN_KEY_ID,id);
        values.put(COLUMN_KEY_NAME,name);
        values.put(COLUMN_KEY_AVATAR,avatar);
        values.put(COLUMN_KEY_REMARK,remark);
        // isFriend is not written, so it keeps its stored value; the two flags are stored as 1 or
        // 0.
        values.put(COLUMN_KEY_TOP,isTop?1:0);
        values.put(COLUMN_KEY_SHIELD_STATUS,shield?1:0);

        String where = constructUpdateCondition(account,id);
        return super.update(TABLE_NAME, values, where);
    }

    /**
     * Example: 42 and u7 give _acount_uid='42' and _id='u7'.
     */
    private String constructUpdateCondition(String account, String id) {
        return COLUMN_KEY_ACOUNT$UID + "=" + sqlLiteral(account) + " "
                + "and " + COLUMN_KEY_ID + "=" + sqlLiteral(id);
    }

}
