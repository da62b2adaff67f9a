// Stand-in for the NetEase NIM UIKit: the picker's shared settings (its image loader).
package com.netease.nim.uikit.common.media.imagepicker;

import com.netease.nim.uikit.common.media.imagepicker.loader.GlideImageLoader;
import com.netease.nim.uikit.common.media.imagepicker.loader.ImageLoader;

public class ImagePicker {
    private static final ImagePicker instance = new ImagePicker();
    private final ImageLoader imageLoader = new GlideImageLoader();

    public static ImagePicker getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
