package com.welmedor.app;

import android.app.Application;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.manager.UserInfoManager;

/**
 * The application: holds the instance that SpManager and UserInfoManager read, and starts NIM and
 * its UIKit, logged in with the saved account when there is one.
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
        UserInfoManager user = UserInfoManager.getInstance();
        LoginInfo loginInfo = user.isLogin() ? new LoginInfo(user.getId(), user.getToken()) : null;
        NIMClient.init(this, loginInfo, new SDKOptions());
        NimUIKit.init(this);
        SessionHelper.init(this);
        if (loginInfo != null) {
            NimUIKit.setAccount(loginInfo.getAccount());
        }
    }
}
