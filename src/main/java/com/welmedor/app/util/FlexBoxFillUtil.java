package com.welmedor.app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Builds the tag views put into a FlexboxLayout: a text chip, or a small icon.
 */
public class FlexBoxFillUtil {

    /** A 12 sp chip with 8 dp / 2 dp padding and 6 dp margins at start, top and end. */
    public static View createTextView(String text, @ColorRes int textColor, @DrawableRes int background, Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setBackgroundResource(background);
        int py = XUtils.dp2px(2);
        int px = XUtils.dp2px(8);
        ViewCompat.setPaddingRelative(textView, px, py, px, py);
        textView.setLayoutParams(params(ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /** A 20 dp icon loaded from url, with the placeholder until it arrives. */
    public static View creatImageView(String url, int placeholder, Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params(XUtils.dp2px(20)));
        GlideUtil.setImage(url, imageView, placeholder);
        return imageView;
    }

    private static FlexboxLayout.LayoutParams params(int size) {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(size, size);
        int margin = XUtils.dp2px(6);
        lp.setMargins(margin, margin, margin, 0);
        return lp;
    }
}
