// Stand-in for the NetEase NIM UIKit: loads images into views for the picker and previews.
package com.netease.nim.uikit.common.media.imagepicker.loader;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, GlideImageLoader.LoadListener listener);

    void clearRequest(View view);
}
