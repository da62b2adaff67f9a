package com.welmedor.app.imtest_logic.listener;


/**
 * Callback that IMHelper calls; see IMHelper for when.
 */
public interface IOfflineService {
    void onOffline();
}
