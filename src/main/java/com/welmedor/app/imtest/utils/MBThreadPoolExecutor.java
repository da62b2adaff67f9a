/*
 * Gives a shared background pool and a way to post work to the main thread.
 */
package com.welmedor.app.imtest.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work of the own IM off or on the main thread.
 */
public class MBThreadPoolExecutor {
    /**
     * Cached pool: threads are made as needed and reused when idle, and as daemons they do not
     * keep the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "im-background");
        t.setDaemon(true);
        return t;
    });

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, so even a call made on the main thread runs later, not at once.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
