package com.welmedor.app.imtest.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welmedor.app.manager.UserInfoManager;

/**
 * Base of the own IM tables: opens and closes the shared per-account MyDataBase and runs the
 * plain queries on the table.
 */
public abstract class TableRoot {
    private final Context context;
    protected MyDataBase db;

    public TableRoot(Context context) {
        this.context = context;
    }

    public abstract String getTableName();

    public void open() {
        db = MyDataBase.open(context);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /** The logged-in account, which owns the rows. */
    public String getAccount() {
        return UserInfoManager.getInstance().getId();
    }

    public Cursor query(String[] columns, String where) {
        return db.getDb(false).query(getTableName(), columns, where, null, null, null, null);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.getDb(true).insert(table, nullColumnHack, values);
    }

    public long update(String table, ContentValues values, String where) {
        return db.getDb(true).update(table, values, where, null);
    }

    public long delete(String table, String where) {
        return db.getDb(true).delete(table, where, null);
    }
}
