package com.welmedor.app.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The "sonic" object the page's script sees: it tells the page the URL it was opened with.
 */
public class SonicJavaScriptInterface {
    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getUrl() {
        return intent == null ? "" : String.valueOf(intent.getStringExtra("params_str"));
    }
}
