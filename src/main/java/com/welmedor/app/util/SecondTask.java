package com.welmedor.app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The 60-second countdown after an SMS code is sent: the listener gets the seconds left once a
 * second on the main thread, down to 0.
 */
public class SecondTask {
    private static final int SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SecondListener listener;
    private int second;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second--;
            if (listener != null) listener.upDateView(second);
            if (second > 0) handler.postDelayed(this, 1000);
        }
    };

    public interface SecondListener {
        void upDateView(int second);
    }

    public void setListener(SecondListener listener) {
        this.listener = listener;
    }

    public void startTask() {
        handler.removeCallbacks(tick);
        second = SECONDS;
        if (listener != null) listener.upDateView(second);
        handler.postDelayed(tick, 1000);
    }

    public void stopTask() {
        handler.removeCallbacks(tick);
    }
}
