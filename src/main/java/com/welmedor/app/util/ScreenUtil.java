/*
 * Holds the screen size in pixels in static fields filled when the class is first loaded, with
 * screenMin as the shorter side. The block runs once, so the values reflect the orientation at
 * that moment.
 */
package com.welmedor.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, read once at startup.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static int screenMin;

    static {
        // Resources.getSystem() needs no Context, which lets this run in a static initializer.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenMin = Math.min(screenWidth, screenHeight);
    }
}
