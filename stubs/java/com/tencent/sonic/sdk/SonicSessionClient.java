// Stand-in for Tencent VasSonic (not served): the WebView side of a session. Subclasses load URLs into
// their WebView; the stand-in caches nothing, so every resource is left to the WebView to fetch.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** Called when the WebView is set up: the session then loads its URL through loadUrl. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public abstract void loadUrl(String url, Bundle extraData);

    /** Nothing was cached for the page, so there is nothing to refresh when it finishes. */
    public void pageFinish(String url) {
    }

    /** No cached copy: null lets the WebView load the resource itself. */
    public Object requestResource(String url) {
        return null;
    }
}
