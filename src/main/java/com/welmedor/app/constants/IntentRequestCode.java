/*
 * Holds a shared integer request code used when starting intents.
 */
package com.welmedor.app.constants;

public interface IntentRequestCode {
    int request_code_delete=0x100;
}
