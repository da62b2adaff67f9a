/*
 * A centered confirmation dialog built from one inflated layout that holds a title, a message and
 * two clickable text views for reject and accept. The constructor inflates the layout and looks up
 * every view before the dialog is shown, so the text and listener setters can be called right
 * after construction. show() then applies a fixed width and a transparent background on top of the
 * base show.
 */
package com.welmedor.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.util.XUtils;

public class SureCancelDialog  extends Dialog {
    private Context mContext;
    private View rootView;
    private TextView tv_content;
    private TextView tv_title;
    private TextView tv_reject;
    private TextView tv_accept;


    public SureCancelDialog(Context context) {
        super(context);
        mContext = context;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if(rootView == null){
            // Inflated with a null parent, so the layout params on the layout's root are not
            // applied; the width is instead set on the window in show().
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_sure_cancel, null);
        }
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_content = rootView.findViewById(R.id.tv_content);
        tv_reject = rootView.findViewById(R.id.tv_reject);
        tv_accept = rootView.findViewById(R.id.tv_accept);
        setContentView(rootView);
    }

    @Override
    public void show() {
        super.show();
        // The width is set after super.show(), and 300 dp is converted by XUtils.dp2px so it
        // scales with screen density; the height keeps the window's current value.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = XUtils.dp2px(300);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
    public void setTv_accept(String title) {
        tv_accept.setText(title);
    }
    public void setTv_reject(String title) {
        tv_reject.setText(title);
    }
    public void setContent(String content) {
        tv_content.setText(content);
    }


    /**
     * The listeners go straight onto the text views and nothing here dismisses the dialog, so a
     * listener that should close it must call dismiss() itself.
     */
    public void setRejectListener(View.OnClickListener listener) {
        tv_reject.setOnClickListener(listener);
    }

    public void setAcceptListener(View.OnClickListener listener) {
        tv_accept.setOnClickListener(listener);
    }
    /**
     * Exposes the views so callers can change styling beyond the plain text setters.
     */
    public TextView getTv_content() {
        return tv_content;
    }

    public TextView getTv_title() {
        return tv_title;
    }
}
