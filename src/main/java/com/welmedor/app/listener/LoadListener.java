/*
 * Callback pair that reports whether a load ended in failure or in success.
 */
package com.welmedor.app.listener;

public interface LoadListener {
    void onLoadFailed();

    void onLoadSuccess();
}
