package com.welmedor.app.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's side of the Sonic engine: it hands the engine the application context.
 */
public class HostSonicRuntime extends SonicRuntime {
    public HostSonicRuntime(Application application) {
        super(application);
    }
}
