/*
 * parse cuts the URL at the first '?', splits the rest on '&', and splits each pair at its first
 * '='.
 */
package com.welmedor.app.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a URL into its address and its query parameters (decoded).
 */
public class UrlUtil {

    public static class UrlEntity {
        /** The URL without its query. */
        public String baseUrl;
        /**
         * A key that appears again overwrites its earlier value.
         */
        public Map<String, String> params = new HashMap<>();
    }

    public static UrlEntity parse(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null) {
            // A null URL gives an entity with a null baseUrl and no parameters.
            return entity;
        }
        int q = url.indexOf('?');
        entity.baseUrl = q < 0 ? url : url.substring(0, q);
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                // Example: "a?x=1&y&z=p=q" gives x→"1", y→"" and z→"p=q"; empty pairs such as
                // those in "a?&&x=1" are skipped.
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                entity.params.put(Uri.decode(key), Uri.decode(value));
            }
        }
        return entity;
    }
}
