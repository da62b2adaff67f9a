// Stand-in for the NetEase NIM SDK: entry point. Services are in-process singletons.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static Context context;
    private static boolean notification = true;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (info != null) {
            // Login finishes here before init returns, unlike the real SDK, which logs in
            // automatically but asynchronously.
            getService(AuthService.class).login(info);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static <T> T getService(Class<T> clazz) {
        return LocalServer.service(clazz);
    }

    public static StatusCode getStatus() {
        return LocalServer.status;
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static boolean isNotificationOn() {
        return notification;
    }
}
