package com.welmedor.app.imtest.core;

import com.welmedor.app.imtest.bean.MsgProtoBuf;
import com.welmedor.app.imtest.listener.LoginObserver;
import com.welmedor.app.imtest.listener.MsgReceiveObserver;

/**
 * Dispatches the frames read from the own IM socket: the login answer to the LoginObserver, all
 * others (messages, send acks, offline notices) to the MsgReceiveObserver. Runs on the socket
 * thread.
 */
public class LocalDataReciever {
    private static LocalDataReciever instance;

    private LoginObserver loginObserver;
    private MsgReceiveObserver msgObserver;
    /** A login answer that came before any LoginObserver was set for this connection. */
    private MsgProtoBuf.msg_protocol pendingLoginAnswer;

    public static synchronized LocalDataReciever getInstance() {
        if (instance == null) {
            instance = new LocalDataReciever();
        }
        return instance;
    }

    private LocalDataReciever() {
    }

    /** The observer is for the login of the current connection; an answer already in is told now. */
    public void setLoginObserver(LoginObserver loginObserver) {
        MsgProtoBuf.msg_protocol answer;
        synchronized (this) {
            this.loginObserver = loginObserver;
            answer = pendingLoginAnswer;
            pendingLoginAnswer = null;
        }
        if (answer != null) {
            tellLogin(loginObserver, answer);
        }
    }

    public void setMsgObserver(MsgReceiveObserver msgObserver) {
        this.msgObserver = msgObserver;
    }

    /** A new connection starts: the previous login observer and answer no longer apply. */
    synchronized void onReset() {
        loginObserver = null;
        pendingLoginAnswer = null;
    }

    /** answer null means the connection could not be made. */
    void onLoginAnswer(MsgProtoBuf.msg_protocol answer) {
        if (answer == null) {
            answer = MsgProtoBuf.msg_protocol.newBuilder()
                    .setMessageContent("connection failed").build();
        }
        LoginObserver observer;
        synchronized (this) {
            observer = loginObserver;
            if (observer == null) {
                pendingLoginAnswer = answer;
            }
        }
        if (answer.getMessageType() == 1) {
            LocalSocketProvider.getInstance().isResetConnect = true;
        }
        if (observer != null) {
            tellLogin(observer, answer);
        }
    }

    private void tellLogin(LoginObserver observer, MsgProtoBuf.msg_protocol answer) {
        if (answer.getMessageType() == 1) {
            observer.onSuccessLogin(answer);
        } else {
            observer.onFailLogin(answer);
        }
    }

    void handleFrame(MsgProtoBuf.msg_protocol msg) {
        int operationType = msg.getOperationType();
        if (operationType == 0) {
            onLoginAnswer(msg);
            return;
        }
        if (operationType == 5) {
            return;
        }
        if (operationType == 3) {
            QoS4SendDaemon.getInstance().remove(msg.getAppKey());
        } else if (operationType == 4) {
            LocalSocketProvider.getInstance().close();
        }
        MsgReceiveObserver observer = msgObserver;
        if (observer != null) {
            observer.onReceiveMsg(msg, operationType);
        }
    }

    void onBadFrame() {
        MsgReceiveObserver observer = msgObserver;
        if (observer != null) {
            observer.onMsgFailureReceive();
        }
    }
}
