package com.welmedor.app.config;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Opens NIM chats: a one-to-one session with an account, or a team session.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
