// Stand-in for JPush (push service): a notification shown by the push service.
package cn.jpush.android.api;

public class NotificationMessage {
}
