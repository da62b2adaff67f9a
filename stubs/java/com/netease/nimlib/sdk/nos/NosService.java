// Stand-in for the NetEase NIM SDK: file storage. Nothing here makes short links, so every URL
// is its own original.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.InvocationFuture;

public class NosService {
    public InvocationFuture<String> getOriginUrlFromShortUrl(String url) {
        return InvocationFuture.success(url);
    }
}
