/*
 * A comment input docked along the bottom edge. The send button passes the EditText itself to the
 * callback, so the callback reads or changes the typed text. Nothing here dismisses the dialog on
 * send; closing it is left to the callback or the user.
 */
package com.welmedor.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welmedor.app.R;

/** Bottom comment input: an EditText and a send button that hands the EditText to the callback. */
public class SendCommentDialog extends Dialog {

    private final EditText ed_discuss;
    private SendDisCallBack sendDisCallBack;

    public SendCommentDialog(Context context) {
        super(context);
        // The layout is inflated with no parent, so the root's own layout_ attributes are dropped.
        // show() sets the window's width and height instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_send_comment, null);
        ed_discuss = rootView.findViewById(R.id.ed_discuss);
        TextView tv_send = rootView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(v -> {
            // With no callback set, a tap on send does nothing and the text stays.
            if (sendDisCallBack != null) {
                sendDisCallBack.sendDiscuss(ed_discuss);
            }
        });
        setContentView(rootView);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * This changes only the hint. Any text already typed stays in the field.
     */
    public void setContentHint(String hint) {
        ed_discuss.setHint(hint);
    }

    public void setSendDisCallBack(SendDisCallBack sendDisCallBack) {
        this.sendDisCallBack = sendDisCallBack;
    }

    public interface SendDisCallBack {
        void sendDiscuss(EditText mEdDiscuss);
    }
}
