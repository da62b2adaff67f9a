// Stand-in for the NetEase NIM SDK's Xiaomi push receiver (push): plain stand-in. NIM mix-push is
// not delivered here, so it takes the Xiaomi callbacks and does nothing with them.
package com.netease.nimlib.mixpush.mi;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {
}
