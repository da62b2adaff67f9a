/*
 * Keeps one shared SQLite connection per process for the logged-in account and defines the schema
 * of the five chat tables. Callers pair each open with a close. A counter, shared under the class
 * lock, decides when the helper is really closed and the singleton dropped, so the next open
 * builds a new helper. The database file is named from the account id read when the instance is
 * created. Any version change drops and recreates all tables, losing stored rows.
 */
package com.welmedor.app.imtest.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welmedor.app.manager.UserInfoManager;

public class MyDataBase {
    public static final String TAG = "MyDataBase";
    private static final int DB_VERSION = 10;
    /**
     * Field initializers run before the constructor body, so this name is set before
     * DatabaseHelper passes it to the helper; it stays fixed until the singleton is discarded.
     */
    private String DB_NAME = getAccount();
    private DatabaseHelper mOpenHelper = null;


    private static com.welmedor.app.imtest.sqlite.MyDataBase sInstance = null;
    /**
     * Number of open calls not yet matched by a close.
     */
    private static int current = 0;

    // The database file is named after the logged-in account
    public String getAccount() {
        return UserInfoManager.getInstance().getId();
    }

    private MyDataBase(Context context) {
        mOpenHelper = new DatabaseHelper(context);
    }

    public synchronized static com.welmedor.app.imtest.sqlite.MyDataBase open(Context context) {
        if (sInstance == null)
            sInstance = new com.welmedor.app.imtest.sqlite.MyDataBase(context);
        current++;
        return sInstance;
    }

    public void close() {
        // Locks the class object, the same lock as the static synchronized open, so the count and
        // the singleton change together. Example: two opens give 2; the first close leaves 1 and
        // keeps the connection; the second reaches 0, closes the helper and clears sInstance.
        synchronized (MyDataBase.class) {
        current--;
        if (current <= 0)
            try {
                if (sInstance != null) {
                    getSQLiteOpenHelper().close();
                    sInstance = null;
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            } finally {
                // Reset so extra close calls never leave the count negative.
                current = 0;
            }
        }
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    public SQLiteDatabase getDb(boolean isWrite) {
        return isWrite ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {


        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create Database.");
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // 升级时删除所有表并重新建立

            Log.d(TAG, "Upgrade Database.");
            // Every table is dropped whatever the version numbers, then rebuilt empty by onCreate.
            dropAllTables(db, oldVersion, newVersion);

            onCreate(db);
        }

    }

    public static void createAllTables(SQLiteDatabase db) {
        Log.d(TAG, "新建数据库表结构.");
        db.execSQL("CREATE TABLE groupchat_msg ( _acount_uid TEXT  ,_id TEXT PRIMARY KEY,msg_id TEXT  ,_gid TEXT ,senderId TEXT ,tid TEXT ,json TEXT ,date TEXT,msgType INTEGER,sessionType INTEGER,msg_send_status INTEGER,msg_read_status INTEGER,text TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
        db.execSQL("CREATE TABLE groupInfo ( _acount_uid TEXT ,_gid TEXT PRIMARY KEY,groupName TEXT ,groupIcon TEXT ,groupIntro TEXT ,groupAnnounce TEXT,qrCodeUrl TEXT ,groupType INTEGER ,inviteMode INTEGER ,updateInfoMode INTEGER ,updateCustomMode INTEGER ,muteStatus INTEGER ,isTop INTEGER ,shieldStatus INTEGER)");
        // The composite key lets one member id appear once per group.
        db.execSQL("CREATE TABLE memberInfo ( _acount_uid TEXT ,_id TEXT ,_gid TEXT ,groupNick TEXT,groupRole INTEGER,PRIMARY KEY(_gid,_id))");
        db.execSQL(UserInfoTable.DB_CREATE);
        db.execSQL(SessionTable.DB_CREATE);
    }

    public static void dropAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "开始删除之前的数据库表结构.");
        db.execSQL("DROP TABLE IF EXISTS "+ "groupchat_msg");
        db.execSQL("DROP TABLE IF EXISTS "+  "groupInfo");
        db.execSQL("DROP TABLE IF EXISTS "+  "memberInfo");
        db.execSQL("DROP TABLE IF EXISTS "+  UserInfoTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+  SessionTable.TABLE_NAME);
    }

}
