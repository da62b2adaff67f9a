// Stand-in for the NetEase NIM SDK: listener of pushed events.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
