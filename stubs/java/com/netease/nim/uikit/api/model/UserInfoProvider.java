// Stand-in for the NetEase NIM UIKit: user profiles, read from the SDK stand-in's cloud.
package com.netease.nim.uikit.api.model;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoProvider {
    public UserInfo getUserInfo(String account) {
        return account == null ? null : LocalServer.user(account);
    }
}
