package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;

import com.netease.nim.uikit.business.session.module.SessionCustomization;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Team session screen. groupId holds the team whose chat is open (null when none is), so a shared
 * group card can tell whether it points at the chat already on screen.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    public static String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = sessionId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        groupId = sessionId;
    }

    @Override
    protected void onDestroy() {
        if (sessionId != null && sessionId.equals(groupId)) {
            groupId = null;
        }
        super.onDestroy();
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected SessionCustomization getCustomization() {
        return NimUIKitImpl.teamCustomization;
    }
}
