// Stand-in for EasyPhotos (not served): album settings. start() opens the stand-in album
// (com.welmedor.stub.picker.PickerActivity), which asks the system for images or videos; the picked
// ones come back to onActivityResult as Photo items under "keyOfEasyPhotosResult", as the real album
// returns them.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;

import com.welmedor.stub.picker.PickerActivity;

public class AlbumBuilder {
    private final Activity activity;
    private int count = 1;
    private String type = "image/*";

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder filter(String... types) {
        type = types.length > 0 && "video".equals(types[0]) ? "video/*" : "image/*";
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(PickerActivity.intent(activity, type, count, true), requestCode);
    }
}
