package com.welmedor.app.imtest.listener;

import com.welmedor.app.imtest.bean.MsgProtoBuf;

/**
 * Told every frame received after login, with its operationType (1/7 message, 3 send ack,
 * 4 offline); onMsgFailureReceive when a frame could not be read.
 */
public interface MsgReceiveObserver {
    void onReceiveMsg(MsgProtoBuf.msg_protocol msg, int operationType);

    void onMsgFailureReceive();
}
