/*
 * Opens the album for videos and hands each picked file, with its length, to the chat activity for
 * upload as a video message.
 */
package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.MessageHelper;

import java.io.File;
import java.util.ArrayList;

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
        // Same album as for pictures, filtered to videos; the request code carries the action
        // index as in BaseAction.makeRequestCode, so 4 at index 1 gives 2 * 256 + 4 = 516.
        EasyPhotos.createAlbum(getActivity(), true, true, null).setCount(maxCount).filter("video")
                .start(makeRequestCode(REQUEST_CODE_VIDEO));
    }

    /** Each picked video is uploaded and then sent, with its length in whole seconds. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Photo> videos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (Photo video : videos) {
                File file = new File(video.path);
                // duration is in milliseconds and integer division drops the rest, so 12,900 ms
                // becomes 12 s and a clip under one second becomes 0.
                IMsg msg = MessageHelper.createVideoIMsg(getSessionId(), 1, file, (int) (video.duration / 1000));
                ((TeamMessageActivity) getActivity()).imFileUpload(msg, file);
            }
        }
    }

    /** The album asks for its own permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
