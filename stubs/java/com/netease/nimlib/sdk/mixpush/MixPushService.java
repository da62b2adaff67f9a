// Stand-in for the NetEase NIM SDK: third-party push switch (push is not delivered here).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public class MixPushService {
    private boolean enabled = true;

    public InvocationFuture<Void> enable(boolean enable) {
        enabled = enable;
        return InvocationFuture.success(null);
    }

    public boolean isEnable() {
        return enabled;
    }
}
