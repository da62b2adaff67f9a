// Stand-in for EasyPhotos (not served): the image loader an album is given. The stand-in album shows
// no pictures, so it asks the engine for nothing.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
