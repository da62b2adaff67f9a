package com.welmedor.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welmedor.app.R;

/**
 * A small spinner dialog shown while a request runs; the theme gives its frame.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
