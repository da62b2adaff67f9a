// Stand-in for the NetEase NIM SDK audio recorder (a device): plain stand-in. It records no sound;
// it makes the audio file, times the recording and reports through the callback.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable limit = this::reachedLimit;
    private File file;
    private long start;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (isRecording()) {
            return;
        }
        callback.onRecordReady();
        try {
            // The temp file is created empty and nothing is ever written to it, so onRecordSuccess
            // hands over a zero-byte file, unlike the SDK recorder, whose file holds the recorded
            // audio.
            file = File.createTempFile("audio", recordType.getFileSuffix(), context.getCacheDir());
        } catch (IOException e) {
            file = null;
            callback.onRecordFail();
            return;
        }
        start = System.currentTimeMillis();
        callback.onRecordStart(file, recordType);
        handler.postDelayed(limit, maxDuration * 1000L);
    }

    private void reachedLimit() {
        if (isRecording()) {
            callback.onRecordReachedMaxTime(maxDuration);
        }
    }

    public boolean isRecording() {
        return file != null;
    }

    public void completeRecord(boolean cancel) {
        if (!isRecording()) {
            return;
        }
        handler.removeCallbacks(limit);
        long length = Math.min(System.currentTimeMillis() - start, maxDuration * 1000L);
        File done = file;
        file = null;
        if (cancel) {
            done.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(done, length, recordType);
        }
    }

    /** Ends a recording that reached its time limit. */
    public void handleEndRecord(boolean success, int duration) {
        if (!isRecording()) {
            return;
        }
        File done = file;
        file = null;
        if (success) {
            callback.onRecordSuccess(done, duration * 1000L, recordType);
        } else {
            done.delete();
            callback.onRecordFail();
        }
    }
}
