// Stand-in for Tencent LiteAV (served only with ARM-only native code): a live stream player.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    int setObserver(V2TXLivePlayerObserver observer);

    int setRenderView(TXCloudVideoView view);

    int setCacheParams(float minTime, float maxTime);

    int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    int startPlay(String url);

    int pauseVideo();

    int pauseAudio();

    int resumeVideo();

    int resumeAudio();

    int stopPlay();
}
