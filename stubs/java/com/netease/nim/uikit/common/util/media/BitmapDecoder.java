// Stand-in for the NetEase NIM UIKit: reads an image file's size without decoding it.
package com.netease.nim.uikit.common.util.media;

import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapDecoder {
    /** {width, height}, or null when the file is not a readable image. */
    public static int[] decodeBound(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }
}
