// Stand-in for JPush (push service): a custom (in-app) message; message is its text.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
