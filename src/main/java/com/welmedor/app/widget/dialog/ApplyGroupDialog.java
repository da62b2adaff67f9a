/*
 * Shows a centred dialog with a QR code image loaded from a URL, plus one button that closes it
 * and one that saves the shown image to the gallery. Call setUrl before the first show, because
 * onCreate reads url only once, when the dialog is first created. show then widens the window to
 * 300 dp and clears its background.
 */
package com.welmedor.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.welmedor.app.R;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;

/**
 * 申请加入用户群 二维码弹框
 */
public class ApplyGroupDialog extends AlertDialog {

    private ImageView iv_wx_qrcode;
    private String url;

    public ApplyGroupDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_group);

        iv_wx_qrcode = findViewById(R.id.iv_wx_qrcode);

        findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());

        GlideUtil.setImage(url, iv_wx_qrcode, R.mipmap.default_img);

        // Saves whatever bitmap the image view holds at the moment of the tap. If loading has not
        // finished, that is the placeholder.
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            Bitmap bitmap = ((BitmapDrawable) iv_wx_qrcode.getDrawable()).getBitmap();
            XUtils.saveImageToGallery(bitmap, getContext());
        });

    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so calls can be chained, as in new ApplyGroupDialog(ctx).setUrl(u).show().
     */
    public ApplyGroupDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed in place after super.show(). setAttributes then
        // re-applies them so the new width takes effect.
        getWindow().getAttributes().width = XUtils.dp2px(300);
        getWindow().setAttributes(getWindow().getAttributes());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
