package com.welmedor.app.util;

import android.os.Handler;

/**
 * Throttle for requests posted on a handler, at most one per interval (ms).
 */
public class LimitRequester {
    private final Handler handler;
    private final int interval;

    public LimitRequester(Handler handler, int interval) {
        this.handler = handler;
        this.interval = interval;
    }
}
