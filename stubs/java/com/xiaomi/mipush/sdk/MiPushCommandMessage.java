// Stand-in for Xiaomi MiPush (push service): the result of a command such as registering.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
