// Stand-in for the NetEase NIM UIKit image picker (a photo album): it starts the stand-in album
// (com.welmedor.stub.picker.PickerActivity), which asks the system for images; the picked ones come
// back to onActivityResult as GLImage items under "extra_result_items", as the real picker returns them.
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;

import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;
import com.welmedor.stub.picker.PickerActivity;

public class ImagePickerLauncher {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    public static void selectMultiImage(Activity activity, int requestCode, int max) {
        selectImage(activity, requestCode, DefaultImagePickerOption.getInstance().setMultiMode(max > 1).setSelectMax(max), 0);
    }

    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option, int titleId) {
        String type = option.getPickType() == ImagePickerOption.PickType.Video ? "video/*" : "image/*";
        activity.startActivityForResult(PickerActivity.intent(activity, type, option.isMultiMode() ? option.getSelectMax() : 1, false), requestCode);
    }
}
