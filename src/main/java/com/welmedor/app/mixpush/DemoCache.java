package com.welmedor.app.mixpush;

import android.content.Context;

/**
 * Holds the application context for the push payload builder (DemoPushContentProvider).
 */
public class DemoCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
