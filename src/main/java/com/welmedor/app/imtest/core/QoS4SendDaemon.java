/*
 * Holds each chat message that has an app key until the server acks it: LocalDataSender.send calls
 * put before its first write, LocalDataReciever calls remove on an operationType 3 frame, and
 * LocalSocketProvider.closeLocalSocket calls clear. The first put starts one daemon thread that
 * runs check every CHECK_INTERVAL_MS; check rewrites stale messages through LocalDataSender.write
 * and, once the resends run out, drops the message and reports a failed ack to msgObserver.
 */
package com.welmedor.app.imtest.core;

import android.text.TextUtils;
import android.util.Log;

import com.welmedor.app.imtest.bean.MsgProtoBuf;
import com.welmedor.app.imtest.listener.MsgReceiveObserver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps each sent message, by app key, until the server acks it. An unacked message is sent again
 * every RESEND_AFTER_MS; after MAX_RESEND resends it is dropped and the observer gets a failed
 * ack (operationType 3, messageId 0, messageTime -1).
 */
public class QoS4SendDaemon {
    static long CHECK_INTERVAL_MS = 1000;
    static long RESEND_AFTER_MS = 5000;
    static int MAX_RESEND = 2;

    private static QoS4SendDaemon instance;

    private final Map<String, Pending> sentMessages = new ConcurrentHashMap<>();
    private ScheduledExecutorService timer;
    private MsgReceiveObserver msgObserver;

    public static synchronized QoS4SendDaemon getInstance() {
        if (instance == null) {
            instance = new QoS4SendDaemon();
        }
        return instance;
    }

    private QoS4SendDaemon() {
    }

    public void setMsgObserver(MsgReceiveObserver msgObserver) {
        this.msgObserver = msgObserver;
    }

    /**
     * An empty app key is not kept, so the message gets no resend and no failed ack; putting an
     * existing key replaces its entry, restarting its timer and count.
     */
    void put(MsgProtoBuf.msg_protocol msg) {
        if (TextUtils.isEmpty(msg.getAppKey())) {
            return;
        }
        sentMessages.put(msg.getAppKey(), new Pending(msg));
        startIfNeeded();
    }

    void remove(String appKey) {
        if (appKey != null) {
            sentMessages.remove(appKey);
        }
    }

    void clear() {
        sentMessages.clear();
    }

    /**
     * Synchronized so that two first puts on different threads cannot each create a timer.
     */
    private synchronized void startIfNeeded() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "im-qos");
                t.setDaemon(true);
                return t;
            });
            // With scheduleWithFixedDelay, an exception escaping one run would stop all later
            // runs, so the task goes through checkSafely.
            timer.scheduleWithFixedDelay(this::checkSafely, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void checkSafely() {
        try {
            check();
        } catch (RuntimeException e) {
            // Keeps the daemon running when an observer fails.
            Log.w("QoS4SendDaemon", "check failed", e);
        }
    }

    private void check() {
        long now = System.currentTimeMillis();
        Iterator<Pending> it = sentMessages.values().iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            // With the defaults, a message put at 0 ms is resent at about 5 s (resends 1) and 10 s
            // (resends 2), then dropped at about 15 s.
            if (now - pending.sentAt < RESEND_AFTER_MS) {
                continue;
            }
            if (pending.resends < MAX_RESEND) {
                // sentAt moves on even when write fails, so a logged-out message is tried again
                // every RESEND_AFTER_MS without using up a resend; it is only counted once it
                // actually goes out.
                pending.sentAt = now;
                if (LocalDataSender.getInstance().write(pending.msg)) {
                    pending.resends++;
                }
            } else {
                // Removal through the iterator of the ConcurrentHashMap values view also takes the
                // entry out of the map.
                it.remove();
                MsgReceiveObserver observer = msgObserver;
                if (observer != null) {
                    observer.onReceiveMsg(MsgProtoBuf.msg_protocol.newBuilder()
                            .setOperationType(3)
                            .setAppKey(pending.msg.getAppKey())
                            .setSessionType(pending.msg.getSessionType())
                            .setTo(pending.msg.getTo())
                            .setFrom(pending.msg.getFrom())
                            .setMessageId(0)
                            .setMessageTime(-1)
                            .build(), 3);
                }
            }
        }
    }

    private static class Pending {
        final MsgProtoBuf.msg_protocol msg;
        long sentAt = System.currentTimeMillis();
        int resends;

        Pending(MsgProtoBuf.msg_protocol msg) {
            this.msg = msg;
        }
    }
}
