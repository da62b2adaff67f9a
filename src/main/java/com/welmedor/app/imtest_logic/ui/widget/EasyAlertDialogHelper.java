/*
 * Builds two-button AlertDialogs whose positive and negative buttons forward to a listener. The
 * listener must be non-null.
 */
package com.welmedor.app.imtest_logic.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/** OK/cancel dialogs. */
public class EasyAlertDialogHelper {
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). Tapping either button
     * also dismisses it.
     */
    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                   boolean cancelable, OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (d, w) -> listener.doOkAction())
                .setNegativeButton("取消", (d, w) -> listener.doCancelAction())
                .create();
    }
}
