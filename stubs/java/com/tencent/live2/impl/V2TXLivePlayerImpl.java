// Stand-in for Tencent LiteAV (served only with ARM-only native code): a player that decodes and shows
// nothing. It keeps its play state, and reports through the observer on the main thread:
// a bad URL as an error, and otherwise, once playing, empty statistics and a silent volume.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    /** Codes returned by the calls. */
    public static final int OK = 0, ERROR_INVALID_PARAMETER = -2, ERROR_REFUSED = -3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private boolean playing;

    /**
     * The context is ignored.
     */
    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
        return OK;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return view != null ? OK : ERROR_INVALID_PARAMETER;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return minTime > 0 && minTime <= maxTime ? OK : ERROR_INVALID_PARAMETER;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return OK;
    }

    @Override
    public int startPlay(String url) {
        if (url == null || !url.matches("(?i)(rtmp|https?|webrtc|trtc)://.+")) {
            post(o -> o.onError(this, ERROR_INVALID_PARAMETER, "Invalid play URL: " + url, new Bundle()));
            return ERROR_INVALID_PARAMETER;
        }
        playing = true;
        post(o -> {
            o.onStatisticsUpdate(this, new V2TXLiveDef.V2TXLivePlayerStatistics());
            o.onPlayoutVolumeUpdate(this, 0);
        });
        return OK;
    }

    @Override
    public int pauseVideo() {
        // Pause and resume change nothing, unlike LiteAV; they only report whether play was
        // started.
        return playing ? OK : ERROR_REFUSED;
    }

    @Override
    public int pauseAudio() {
        return playing ? OK : ERROR_REFUSED;
    }

    @Override
    public int resumeVideo() {
        return playing ? OK : ERROR_REFUSED;
    }

    @Override
    public int resumeAudio() {
        return playing ? OK : ERROR_REFUSED;
    }

    @Override
    public int stopPlay() {
        playing = false;
        return OK;
    }

    private interface Report {
        void to(V2TXLivePlayerObserver observer);
    }

    private void post(Report report) {
        main.post(() -> {
            V2TXLivePlayerObserver o = observer;
            if (o != null) report.to(o);
        });
    }
}
