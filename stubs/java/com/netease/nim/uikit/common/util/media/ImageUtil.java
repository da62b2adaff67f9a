// Stand-in for the NetEase NIM UIKit: display size of a thumbnail.
package com.netease.nim.uikit.common.util.media;

public class ImageUtil {
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Keeps the aspect ratio: the longer edge is brought within [minEdge, maxEdge] and the shorter
     * edge is not let below minEdge. An unknown size gives a minEdge square.
     */
    public static ImageSize getThumbnailDisplaySize(int srcWidth, int srcHeight, int maxEdge, int minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize(minEdge, minEdge);
        }
        boolean wide = srcWidth >= srcHeight;
        int longEdge = Math.max(minEdge, Math.min(maxEdge, wide ? srcWidth : srcHeight));
        int shortEdge = Math.max(minEdge, (int) ((long) longEdge * (wide ? srcHeight : srcWidth) / (wide ? srcWidth : srcHeight)));
        return wide ? new ImageSize(longEdge, shortEdge) : new ImageSize(shortEdge, longEdge);
    }
}
