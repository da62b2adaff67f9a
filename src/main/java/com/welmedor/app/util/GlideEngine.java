package com.welmedor.app.util;

import com.huantansheng.easyphotos.engine.ImageEngine;

/** The image engine handed to the EasyPhotos album (one instance). */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}
