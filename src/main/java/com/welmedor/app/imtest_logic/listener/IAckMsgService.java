package com.welmedor.app.imtest_logic.listener;

import com.welmedor.app.imtest_logic.bean.IMsg;

/**
 * Callback that IMHelper calls; see IMHelper for when.
 */
public interface IAckMsgService {
    void onAckMsg(IMsg msg, String groupId);
    void onAckMsgSendFail(IMsg msg, int errorCode);
}
