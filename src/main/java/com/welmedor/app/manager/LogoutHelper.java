/*
 * Ends the NIM UI kit session and clears the account it has stored, for use on sign-out.
 */
package com.welmedor.app.manager;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 注销时必须调用的操作
 */
public class LogoutHelper {

    public static void logout() {
        NimUIKit.logout();
        NimUIKit.setAccount(null);
    }
}
