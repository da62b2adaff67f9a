// Stand-in for EasyPhotos (not served): album settings. There is no album to pick from here, so the
// settings have nothing to shape, start() opens nothing and the activity gets no result.
package com.huantansheng.easyphotos.Builder;

public class AlbumBuilder {

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        return this;
    }

    public AlbumBuilder filter(String... types) {
        return this;
    }

    public void start(int requestCode) {
    }
}
