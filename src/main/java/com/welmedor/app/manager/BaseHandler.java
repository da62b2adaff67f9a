/*
 * Android Handler that holds its target only through a weak reference, so queued messages do not
 * keep that object alive; getRef returns null once the target has been collected.
 */
package com.welmedor.app.manager;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {
    protected WeakReference<T> weakReference;

    public BaseHandler(T t) {
        weakReference = new WeakReference<>(t);
    }

    public T getRef() {
        return weakReference != null ? weakReference.get() : null;
    }
}
