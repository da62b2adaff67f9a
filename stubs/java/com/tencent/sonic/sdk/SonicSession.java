// Stand-in for Tencent VasSonic (not served): one page load; once its client is ready it has the
// client load the URL into its WebView.
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String srcUrl;
    private SonicSessionClient sessionClient;

    SonicSession(String url, SonicSessionConfig config) {
        this.srcUrl = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        sessionClient = null;
    }

    boolean onClientReady() {
        if (sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(srcUrl, null);
        return true;
    }
}
