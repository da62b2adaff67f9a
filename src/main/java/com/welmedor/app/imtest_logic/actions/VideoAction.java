package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.welmedor.app.R;

/** Picks a video (up to maxCount) from the album to send. */
public class VideoAction extends BaseAction {
    static final int REQUEST_CODE_VIDEO = 4;
    private final int maxCount;

    public VideoAction(Activity activity, String sessionId, int maxCount) {
        super(activity, sessionId, R.drawable.im_action_video, "视频");
        this.maxCount = maxCount;
    }

    @Override
    public void onClick() {
        EasyPhotos.createAlbum(getActivity(), true, true, null).setCount(maxCount).filter("video")
                .start(makeRequestCode(REQUEST_CODE_VIDEO));
    }

    /** The album asks for its own permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
