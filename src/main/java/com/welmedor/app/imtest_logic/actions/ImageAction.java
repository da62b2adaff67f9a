package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.welmedor.app.R;

/** Picks pictures (up to maxCount) from the album to send. */
public class ImageAction extends BaseAction {
    static final int REQUEST_CODE_IMAGE = 3;
    private final int maxCount;

    public ImageAction(Activity activity, String sessionId, int maxCount) {
        super(activity, sessionId, R.drawable.im_action_image, "图片");
        this.maxCount = maxCount;
    }

    @Override
    public void onClick() {
        EasyPhotos.createAlbum(getActivity(), true, true, null).setCount(maxCount).filter("image")
                .start(makeRequestCode(REQUEST_CODE_IMAGE));
    }
}
