/*
 * A dialog docked along the bottom edge, offering delete or cancel for a note. Delete closes the
 * sheet and then calls the listener set through setOnDeleteListener. Cancel only closes it.
 */
package com.welmedor.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welmedor.app.R;

/**
 * Bottom action sheet for one of the user's own notes: delete, or cancel. Both close the sheet.
 */
public class MyNoteOperateDialog extends Dialog {

    public interface OnDeleteListener {
        void onDelete();
    }

    private OnDeleteListener onDeleteListener;

    public MyNoteOperateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_my_note_operate);
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so any dialog or screen the
            // listener opens appears with this sheet already closing. With no listener set, the
            // tap only closes.
            dismiss();
            if (onDeleteListener != null) {
                onDeleteListener.onDelete();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window size and gravity are applied on every show: full width, only as tall as its
        // content, and docked to the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }
}
