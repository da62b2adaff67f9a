package com.welmedor.app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** File helpers. */
public class FileUtil {

    /** The first frame of a video file, or null when it can't be read. */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
