// Stand-in for Huawei HMS ScanKit (not served): colours and margin for ScanUtil.buildBitmap.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

/**
 * Holds only the margin and the two colours, whereas ScanKit's option can also take a logo bitmap
 * and an error-correction level.
 */
public class HmsBuildBitmapOption {
    public final int margin;
    public final int color;
    public final int backgroundColor;

    private HmsBuildBitmapOption(Creator creator) {
        margin = creator.margin;
        color = creator.color;
        backgroundColor = creator.backgroundColor;
    }

    public static class Creator {
        private int margin = 1;
        private int color = Color.BLACK;
        private int backgroundColor = Color.WHITE;

        public Creator setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Creator setBitmapColor(int color) {
            this.color = color;
            return this;
        }

        public Creator setBitmapBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
