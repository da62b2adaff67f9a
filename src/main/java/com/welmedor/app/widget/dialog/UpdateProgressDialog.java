/*
 * An update prompt dialog with a title, main and extra content text, and three buttons: confirm,
 * jump and next update. Its views are looked up in onCreate, which Dialog runs on the first
 * create() or show(). Every setter and listener method dereferences one of those fields, so
 * callers must create or show the dialog before calling them, or the field is still null.
 */
package com.welmedor.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welmedor.app.R;

public class UpdateProgressDialog extends Dialog {
    private TextView contentTv;
    private TextView addContentTv;
    private TextView jumpUpdate;
    private TextView doneBtn;
    private TextView nextUpdate;
    private TextView titleTextView;

    public UpdateProgressDialog(Context context) {
        super(context);
    }

    public UpdateProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a transparent window background let the layout itself form the whole
        // visible dialog; requestWindowFeature has to run before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Touches outside do not cancel the dialog, so it closes through the buttons or the back
        // key.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_update);
        initView();
    }


    private void initView() {
        titleTextView = findViewById(R.id.title);
        contentTv = findViewById(R.id.content_textView);
        addContentTv = findViewById(R.id.content_add);
        jumpUpdate = findViewById(R.id.jump_update);
        doneBtn = findViewById(R.id.ensure_button);
        nextUpdate = findViewById(R.id.next_update);
    }

    /**
     * 强制更新没有点击下次更新
     */
    public void cancelGone() {
        // GONE rather than INVISIBLE, so the two hidden buttons give up their space and, of the
        // three buttons, only confirm remains.
        jumpUpdate.setVisibility(View.GONE);
        nextUpdate.setVisibility(View.GONE);

    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setAddContent(String addContent) {
        addContentTv.setText(addContent);
    }

    public void setNextListener(View.OnClickListener clickListener) {
        nextUpdate.setOnClickListener(clickListener);
    }

    public void setJumpListener(View.OnClickListener clickListener) {
        jumpUpdate.setOnClickListener(clickListener);
    }

    /**
     * Nothing here dismisses the dialog on click; the caller's listener decides what happens.
     */
    public void setConfirmListener(View.OnClickListener clickListener) {
        doneBtn.setOnClickListener(clickListener);
    }
}
