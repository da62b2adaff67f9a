// Stand-in for the NetEase NIM UIKit: opens the P2P and team session screens.
package com.netease.nim.uikit.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.module.SessionCustomization;

public class NimUIKitImpl {
    public static SessionCustomization p2pCustomization;
    public static SessionCustomization teamCustomization;

    public static void startP2PSession(Context context, String account) {
        start(context, P2PMessageActivity.class, account);
    }

    public static void startTeamSession(Context context, String tid) {
        start(context, TeamMessageActivity.class, tid);
    }

    private static void start(Context context, Class<?> activity, String sessionId) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(BaseMessageActivity.EXTRA_ACCOUNT, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
