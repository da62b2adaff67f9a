/*
 * A progress dialog for file uploads showing a circular progress bar and a tip line. The
 * constructor inflates and sets the view, so setTips and setProgress work even before show().
 * show() then restyles the window to span the screen width at the top, with the take_photo_anim
 * window animation.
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
import com.welmedor.app.widget.CircleProgressBar;

public class UploadFileDialog extends Dialog {
    private Context mContext;
    private CircleProgressBar circleProgressBar;
    private TextView tv_tips;
    private View mView;

    public UploadFileDialog(Context context) {
        super(context);
        mContext = context;
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initViews();
    }

    private void initViews() {
        if(mView == null){
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_progress, null);
        }
        mView.setVisibility(View.VISIBLE);
        circleProgressBar = mView.findViewById(R.id.circleProgressbar);
        tv_tips = mView.findViewById(R.id.tv_tips);
        setContentView(mView);
    }
    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(), so each show reapplies the
        // full-width top layout.
        setFullScreenWidth();
    }

    /**
     * 设置弹层全屏宽度，置于顶部
     */
    private void setFullScreenWidth() {
        Window win = getWindow();
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of keeping the default inset.
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.TOP);
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setWindowAnimations(R.style.take_photo_anim);
    }

    public void setTips(String tips){
        tv_tips.setText(tips);
    }
    /**
     * No clamping or thread switching happens here; as with any view update, calls from an upload
     * callback must arrive on the UI thread.
     */
    public void setProgress(float progress){
        circleProgressBar.setProgress(progress);
    }

}
