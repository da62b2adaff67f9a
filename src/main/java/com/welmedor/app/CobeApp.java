package com.welmedor.app;

import android.app.Application;

/**
 * The application: holds the instance that SpManager and UserInfoManager read, and starts the SDKs.
 */
public class CobeApp extends Application {
    private static CobeApp instance;

    public static CobeApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
