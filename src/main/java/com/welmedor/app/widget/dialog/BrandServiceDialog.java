/*
 * Builds a bottom sheet from the brand service layout and keeps references to its three text
 * views. The content is inflated and set in the constructor. Window sizing happens in show, after
 * the window has been shown: full screen width, content height, bottom gravity, a white
 * top-rounded background and a slide animation. The context passed in must be an Activity, because
 * the constructor casts it.
 */
package com.welmedor.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welmedor.app.R;

/**
 * 品牌客服
 */
public class BrandServiceDialog extends Dialog {

    private TextView tv_inApp;
    private TextView tv_weChat;
    private TextView tv_phone;

    private View rootView;
    private OnDeleteListener onDeleteListener;
    private Activity mContext;

    public BrandServiceDialog(Context context) {
        super(context);
        // The cast throws ClassCastException for any context that is not an Activity.
        mContext = (Activity) context;
        initViews();
    }

    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_brand_service,null);
        }
        tv_inApp = rootView.findViewById(R.id.tv_inApp);
        tv_weChat = rootView.findViewById(R.id.tv_weChat);
        tv_phone = rootView.findViewById(R.id.tv_phone);

        setContentView(rootView);
    }

    @Override
    public void show() {
        // super.show() runs first, and only then are the width, gravity and background applied to
        // the window.
        super.show();
        setFullScreenWidth();
    }

    private void setFullScreenWidth() {
        Window window = getWindow();
        // Removes the decor view's own padding so that MATCH_PARENT reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.drawable.bg_white_r8_top);
        window.setWindowAnimations(R.style.take_photo_anim);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        //删除
        void onDelete();
    }

}
