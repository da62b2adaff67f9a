/*
 * A focusable, full-width popup at the bottom of the screen, built from popup_share. It shows a
 * ShareBean's title and optional bitmap and can copy the bean's share URL. The Bitmap constructor
 * wraps the image in a new ShareBean that holds only the bitmap, and the copy button shows only
 * when the bean's URL is not empty.
 */
package com.welmedor.app.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.bean.ShareBean;
import com.welmedor.app.util.XUtils;

/**
 * Share panel at the bottom of the screen: shows what is shared and copies its link.
 */
public class PopupShare extends PopupWindow {
    private final ShareBean shareBean;

    public PopupShare(Activity activity, ShareBean shareBean) {
        // The last argument makes the window focusable, so it takes input focus and back-key
        // events.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.shareBean = shareBean;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_share_title)).setText(shareBean.getTitle());
        // Without a bitmap, the image view keeps whatever the layout gives it.
        if (shareBean.getBitmap() != null) {
            ((ImageView) view.findViewById(R.id.iv_share_image)).setImageBitmap(shareBean.getBitmap());
        }
        // Copies the URL as a plain-text clip labelled "share", confirms with a toast, then closes
        // the popup.
        view.findViewById(R.id.tv_share_copy).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("share", shareBean.getShareUrl()));
            XUtils.showToast("链接已复制");
            dismiss();
        });
        // A null or empty URL hides the copy button, so the listener above only fires when a URL
        // is present.
        if (TextUtils.isEmpty(shareBean.getShareUrl())) {
            view.findViewById(R.id.tv_share_copy).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public PopupShare(Activity activity, Bitmap bitmap) {
        // beanOf is static, which allows calling it inside the argument of this(...) before the
        // object exists.
        this(activity, beanOf(bitmap));
    }

    private static ShareBean beanOf(Bitmap bitmap) {
        ShareBean bean = new ShareBean();
        bean.setBitmap(bitmap);
        return bean;
    }

    public void show(View anchor, Activity activity) {
        // The anchor only supplies the window, and the popup sits at its bottom with no offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
