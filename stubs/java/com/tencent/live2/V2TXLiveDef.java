// Stand-in for Tencent LiteAV (served only with ARM-only native code): player settings and statistics.
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFit
    }

    public enum V2TXLiveRotation {
        V2TXLiveRotation0
    }

    /** What the player reports about playback; the stand-in plays nothing, so all stay 0. */
    public static class V2TXLivePlayerStatistics {
    }
}
