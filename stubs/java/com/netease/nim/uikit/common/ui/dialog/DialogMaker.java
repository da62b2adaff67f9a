// Stand-in for the NetEase NIM UIKit: one shared loading dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {
    private static ProgressDialog dialog;

    public static ProgressDialog showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Changes the text of the loading dialog while one is showing. */
    public static void updateLoadingMessage(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message);
        }
    }
}
