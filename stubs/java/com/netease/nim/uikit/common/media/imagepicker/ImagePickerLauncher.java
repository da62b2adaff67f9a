// Stand-in for the NetEase NIM UIKit image picker (a photo album): plain stand-in. It asks the
// system for images; the picked ones come back to onActivityResult as GLImage items under
// "extra_result_items", as the real picker returns them.
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

public class ImagePickerLauncher {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    public static void selectMultiImage(Activity activity, int requestCode, int max) {
        selectImage(activity, requestCode, DefaultImagePickerOption.getInstance().setMultiMode(max > 1).setSelectMax(max), 0);
    }

    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option, int titleId) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(option.getPickType() == ImagePickerOption.PickType.Video ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.isMultiMode() && option.getSelectMax() > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
