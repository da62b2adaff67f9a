// Stand-in for EasyPhotos (not served): album settings. A plain stand-in: start() asks the system
// for images or videos (no album screen of its own); the picked ones come back to onActivityResult
// as Photo items under "keyOfEasyPhotosResult", as the real album returns them.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
