/*
 * Plays the video named by the url extra in a VideoView with standard media controls, starting as
 * soon as the screen is created.
 */
package com.welmedor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

/**
 * Plays one video (a URL or a local path) full screen.
 */
public class VideoActivity extends BaseActivity {
    public static final String URL = "url";

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController supplies the play, pause and seek bar shown when the video is
        // touched.
        videoView.setMediaController(new MediaController(this));
        // The url extra must be set: Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(URL)));
        videoView.start();
    }
}
