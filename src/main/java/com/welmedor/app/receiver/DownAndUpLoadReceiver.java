/*
 * Relays a broadcast to a single listener set from outside: setDownAndUpLoadListener must be
 * called before any broadcast arrives, because onReceive calls the stored listener directly.
 */
package com.welmedor.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownAndUpLoadReceiver extends BroadcastReceiver {

    private DownAndUpLoadListener downAndUpLoadListener;

    public DownAndUpLoadReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        downAndUpLoadListener.onReceive();
    }


    public void setDownAndUpLoadListener(DownAndUpLoadListener downAndUpLoadListener) {
        this.downAndUpLoadListener = downAndUpLoadListener;
    }

    public interface DownAndUpLoadListener {
        void onReceive();
    }
}
