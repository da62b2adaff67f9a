// Stand-in for JPush's Xiaomi channel plugin (push service): takes the Xiaomi push callbacks, which
// no push service sends here, and does nothing with them.
package cn.jpush.android.service;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class PluginXiaomiPlatformsReceiver extends PushMessageReceiver {
}
