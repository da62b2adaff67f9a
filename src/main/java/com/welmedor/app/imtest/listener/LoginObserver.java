package com.welmedor.app.imtest.listener;

import com.welmedor.app.imtest.bean.MsgProtoBuf;

/**
 * Told the server's answer to the login sent on connect.
 */
public interface LoginObserver {
    void onSuccessLogin(MsgProtoBuf.msg_protocol msg);

    void onFailLogin(MsgProtoBuf.msg_protocol msg);
}
