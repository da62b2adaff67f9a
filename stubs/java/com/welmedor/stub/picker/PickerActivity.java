// Stand-in for the album screens of the NIM UIKit image picker and of EasyPhotos (neither is served):
// both launchers start this activity with the app's request code. It asks the system for images or
// videos, copies what is picked into files the app can read, and answers in the library's own form.
package com.welmedor.stub.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.model.GLImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    private static final String TYPE = "type";
    private static final String MAX = "max";
    private static final String AS_PHOTOS = "as_photos";
    private static final int REQUEST_SYSTEM_PICKER = 1;

    /**
     * The picker for a mime type ("image/*", "video/*"), at most max items, answered as EasyPhotos
     * Photo items under "keyOfEasyPhotosResult" (asPhotos) or as UIKit GLImage items under
     * "extra_result_items".
     */
    public static Intent intent(Context context, String type, int max, boolean asPhotos) {
        return new Intent(context, PickerActivity.class).putExtra(TYPE, type).putExtra(MAX, max).putExtra(AS_PHOTOS, asPhotos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(TYPE))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX, 1) > 1), REQUEST_SYSTEM_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            picked.add(clip.getItemAt(i).getUri());
        }
        if (picked.isEmpty() && data.getData() != null) {
            picked.add(data.getData());
        }
        boolean asPhotos = getIntent().getBooleanExtra(AS_PHOTOS, false);
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<GLImage> images = new ArrayList<>();
        for (Uri uri : picked.subList(0, Math.min(picked.size(), getIntent().getIntExtra(MAX, 1)))) {
            String path;
            try {
                path = copy(uri).getPath();
            } catch (IOException e) {
                continue; // an item the system can't open is left out
            }
            if (asPhotos) {
                photos.add(new Photo(path, getIntent().getStringExtra(TYPE).startsWith("video") ? duration(uri) : 0));
            } else {
                images.add(new GLImage(path));
            }
        }
        if (photos.isEmpty() && images.isEmpty()) {
            setResult(RESULT_CANCELED); // nothing could be read: answered as a back-out
        } else {
            setResult(RESULT_OK, asPhotos ? new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos)
                    : new Intent().putExtra(ImagePickerLauncher.EXTRA_RESULT_ITEMS, images));
        }
        finish();
    }

    /** Copies the picked item into the app's cache, under its display name. */
    private File copy(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File file = File.createTempFile("pick", "_" + displayName(uri), dir);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).replaceAll("[^\\w.-]", "_");
            }
        } catch (RuntimeException ignored) {
            // no name to be had: the Uri's last segment serves
        }
        return String.valueOf(uri.getLastPathSegment()).replaceAll("[^\\w.-]", "_");
    }

    /** A video's length in milliseconds, 0 when it can't be read. */
    private long duration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
