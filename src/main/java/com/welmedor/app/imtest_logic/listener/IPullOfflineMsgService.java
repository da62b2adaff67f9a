package com.welmedor.app.imtest_logic.listener;

import com.welmedor.app.imtest.bean.MsgProtoBuf;

/**
 * Callback that IMHelper calls; see IMHelper for when.
 */
public interface IPullOfflineMsgService {
    void onLoginFail(MsgProtoBuf.msg_protocol msg);
}
