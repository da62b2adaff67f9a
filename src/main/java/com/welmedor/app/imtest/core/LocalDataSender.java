package com.welmedor.app.imtest.core;

import android.text.TextUtils;

import com.welmedor.app.imtest.bean.MsgProtoBuf;
import com.welmedor.app.manager.UserInfoManager;

import io.netty.channel.Channel;

/**
 * Writes frames to the own IM socket.
 */
public class LocalDataSender {
    private static LocalDataSender instance;

    public static synchronized LocalDataSender getInstance() {
        if (instance == null) {
            instance = new LocalDataSender();
        }
        return instance;
    }

    private LocalDataSender() {
    }

    /**
     * Sends a chat message (operationType 1 unless set). A message with an app key is kept by
     * QoS4SendDaemon and sent again until the server acks it, so one sent while logged out goes
     * out after the next login.
     */
    public void send(MsgProtoBuf.msg_protocol.Builder builder) {
        if (builder.getOperationType() == 0) {
            builder.setOperationType(1);
        }
        MsgProtoBuf.msg_protocol msg = builder.build();
        QoS4SendDaemon.getInstance().put(msg);
        write(msg);
    }

    /** Writes when logged in; returns whether the frame went out. */
    boolean write(MsgProtoBuf.msg_protocol msg) {
        LocalSocketProvider provider = LocalSocketProvider.getInstance();
        Channel channel = provider.getLocalSocket();
        if (provider.isResetConnect && channel != null && channel.isActive()) {
            channel.writeAndFlush(msg);
            return true;
        }
        return false;
    }

    /** The login frame: the account id as from, the token as content. */
    void sendLogin(Channel channel) {
        String id = UserInfoManager.getInstance().getId();
        long account = 0;
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            account = Long.parseLong(id);
        }
        channel.writeAndFlush(MsgProtoBuf.msg_protocol.newBuilder()
                .setOperationType(0)
                .setFrom(account)
                .setMessageContent(UserInfoManager.getInstance().getToken())
                .setMessageTime(System.currentTimeMillis())
                .build());
    }
}
