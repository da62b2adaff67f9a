/*
 * Static helpers that read, write and remove boolean and string values in one private
 * SharedPreferences file, reached through the application instance. Every write uses commit, which
 * writes synchronously and blocks the calling thread until the file is written.
 */
package com.welmedor.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmedor.app.CobeApp;

/**
 * 本地保存数据
 */
public class SpManager {
    private static final String SP_NAME_COBE = "sp_name_cobe";

    /**
     * Returns a boxed Boolean holding the stored value, or defValue when the key is absent.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void deleteKey(String key) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * Each call resolves the same file name in private mode, so every key used through this class
     * shares one namespace.
     */
    private static SharedPreferences getSharedPreferences() {
        return CobeApp.getInstance().getSharedPreferences(SP_NAME_COBE, Context.MODE_PRIVATE);
    }
}
