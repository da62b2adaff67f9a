/*
 * Opens the album for pictures and turns each picked file into an image message that the chat
 * activity uploads.
 */
package com.welmedor.app.imtest_logic.actions;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.MessageHelper;

import java.io.File;
import java.util.ArrayList;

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
        // makeRequestCode puts the action index above the low byte: at index 0 the code 3 becomes
        // (0 + 1) * 256 + 3 = 259.
        EasyPhotos.createAlbum(getActivity(), true, true, null).setCount(maxCount).filter("image")
                .start(makeRequestCode(REQUEST_CODE_IMAGE));
    }

    /** Each picked picture is uploaded and then sent, as a voice message is. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // EasyPhotos returns the picks under this key as Photo objects that carry a file path.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (Photo photo : photos) {
                // The host activity must be a TeamMessageActivity, since the cast below fails for
                // any other; one message is made per file, in pick order.
                File file = new File(photo.path);
                ((TeamMessageActivity) getActivity()).imFileUpload(MessageHelper.createImageIMsg(getSessionId(), 1, file), file);
            }
        }
    }
}
