/*
 * Shows a customer-service QR image and account number, both taken from the starting intent.
 * "params_str" supplies the image source for GlideUtil, and "params_id" supplies the number text.
 * The copy button puts that number on the clipboard and confirms with a toast. The save button
 * passes the image view to XUtils.saveImageToGallery.
 */
package com.welmedor.app.activity.commerce;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.netease.nim.uikit.common.ToastHelper;

/**
 *   客服二维码
 */
public class WechatServiceActivity extends BaseActivity implements View.OnClickListener {

    private Button copyWxNumber,saveWxNumber;
    private ImageView wxImage;
    private TextView wxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_service);

        copyWxNumber=findViewById(R.id.btn_wehchat_service_copy);
        copyWxNumber.setOnClickListener(this);
        saveWxNumber=findViewById(R.id.btn_wechat_service_save);
        saveWxNumber.setOnClickListener(this);
        wxImage=findViewById(R.id.img_wechat_service);
        // R.mipmap.default_img is passed to GlideUtil as the fallback image for this view.
        GlideUtil.setImage(getIntent().getStringExtra("params_str"),wxImage,R.mipmap.default_img);
        wxNumber=findViewById(R.id.tv_wechat_service_number);
        wxNumber.setText(getIntent().getStringExtra("params_id"));

        // The title is set after the views are bound. It uses the same initHeadView helper as the
        // other screens.
        initHeadView("微信客服");
    }

    @Override
    public void onClick(View view) {

        // Only the two button ids are handled; a click from any other view falls through and does
        // nothing.
        switch (view.getId()){
            case R.id.btn_wehchat_service_copy:
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // The clip label is descriptive only. The copied text is whatever the number view
                // shows, which is the "params_id" extra.
                ClipData clipData = ClipData.newPlainText("客服二维码", wxNumber.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                ToastHelper.showToast(this,"复制成功~");
                break;

            case R.id.btn_wechat_service_save:
                XUtils.saveImageToGallery(wxImage);
                break;
        }
    }
}
