// Stand-in for Xiaomi MiPush (push service): a pushed message or notification.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
