// Stand-in for the NetEase NIM UIKit: the one-to-one session screen.
package com.netease.nim.uikit.business.session.activity;

import com.netease.nim.uikit.business.session.module.SessionCustomization;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends BaseMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected SessionCustomization getCustomization() {
        return NimUIKitImpl.p2pCustomization;
    }
}
